/*
 * Feeds a RecyclerView timeline of Post objects, optionally led by a supplied header view and a
 * blank extra header row. getItemCount, getItemViewType and onBindViewHolder each apply the same
 * offset of 0, 1 or 2 rows to turn an adapter position into an index in posts. getPostViewType
 * turns each post's getStartDate() string into a type number, and onCreateViewHolder maps that
 * number to a layout and holder class. Each bindXxxItem method copies post fields into its holder,
 * sets the read, liked, link and comment-lock states, and hands the row to
 * FileIconHelper.applyTimelineStyle. Holders forward row clicks and long clicks to the public
 * listener fields.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.ui.view.ListHeaderSource;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ListHeaderSource.HeaderAwareAdapter {
    private static final String TAG = PostAdapter.class.getSimpleName();
    /**
     * Both listener fields are public and may stay null, because every holder checks for null
     * before calling. itemLongClickListener has no setter, so callers assign the field directly.
     */
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Held by reference, not copied. Every count and bind reads this same list, and the comment
     * click handlers write setLocked into its Post objects. Any change the owner makes to the list
     * shows only after a notify call.
     */
    private ArrayList<Post> posts;
    /**
     * Comes from casting the constructor's context. Only text rows call it; image and video rows
     * send a local broadcast instead.
     */
    private OnCommentSubmitListener commentListener;
    /**
     * When null there are no header rows and hasExtraHeader has no effect. When non-null it is
     * attached as-is as row 0, so one view instance serves the header.
     */
    private View headerView;
    /**
     * Adds a blank second header row at adapter position 1, but only when headerView is non-null,
     * since every offset check tests headerView first.
     */
    private boolean hasExtraHeader = false;
    /**
     * Read once from getAppTheme() when the adapter is built and passed to every
     * applyTimelineStyle call. A later change to the preference reaches the rows only through a
     * new adapter.
     */
    private int userType = 0;

    /**
     * All setup runs inside one try block. The cast to OnCommentSubmitListener is the last step,
     * so if context does not implement it, the ClassCastException is logged after every other
     * field is set and commentListener stays null. Callers that show text rows with a comment box
     * should pass a context implementing the interface.
     */
    public PostAdapter(Context context, ArrayList<Post> posts, View headerView, boolean hasExtraHeader) {
        try {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.posts = posts;
            this.headerView = headerView;
            // The shared loader from ApplicationLoader. Every thumbnail load and cancel in the
            // bind methods goes through it and is keyed by the target ImageView.
            this.imageLoader = ApplicationLoader.getImageLoader();
            this.hasExtraHeader = hasExtraHeader;
            this.userType = ApplicationLoader.getPreferences().getAppTheme();
            this.commentListener = (OnCommentSubmitListener) context;
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    // Shows at most the first two comments of a post.
    private void bindComments(ArrayList<PostComment> comments, LinearLayout commentLayout, LinearLayout comment1Layout, LinearLayout comment2Layout,
                              AppCompatTextView comment11Text, AppCompatTextView comment12Text, AppCompatTextView comment21Text, AppCompatTextView comment22Text) {
        try {
            // A null or empty list hides the whole comment area. The row texts are left untouched
            // because they are hidden with it.
            if (comments == null || comments.size() <= 0) {
                commentLayout.setVisibility(View.GONE);
                return;
            }

            commentLayout.setVisibility(View.VISIBLE);
            // With exactly one comment the second row is hidden, so a recycled holder does not
            // keep showing a comment from the post it showed before.
            if (comments.size() == 1) {
                comment1Layout.setVisibility(View.VISIBLE);
                comment11Text.setText(comments.get(0).getUserName());
                comment12Text.setText(comments.get(0).getText());
                comment2Layout.setVisibility(View.GONE);
                return;
            }

            // Two or more comments fill both rows: index 0 goes to the first row and index 1 to the
            // second.
            if (comments.size() >= 2) {
                comment1Layout.setVisibility(View.VISIBLE);
                comment11Text.setText(comments.get(0).getUserName());
                comment12Text.setText(comments.get(0).getText());
                comment2Layout.setVisibility(View.VISIBLE);
                comment21Text.setText(comments.get(1).getUserName());
                comment22Text.setText(comments.get(1).getText());
            }
        } catch (Exception e) {
            // An exception, such as a null PostComment in the list, is logged and leaves the
            // layouts in whatever state they had reached.
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public boolean shouldIntercept(int i, RecyclerView recyclerView) {
        // Returns false for every position and every RecyclerView passed in.
        return false;
    }

    /**
     * Adds the header rows to the post count. For 10 posts: no header gives 10, a header gives 11,
     * and a header plus the extra header gives 12. posts must be non-null, because size() is
     * called on it directly.
     */
    @Override
    public int getItemCount() {
        if (headerView == null) {
            return posts.size();
        } else {
            if (!hasExtraHeader) {
                return posts.size() + 1;
            } else {
                return posts.size() + 2;
            }
        }
    }

    /**
     * Compares the post's getStartDate() without case, so "PDF" and "pdf" both give 7. Any string
     * that matches none of the tests falls back to 1, the text row. Results always lie in 1 to 13,
     * so they never collide with the header types 0 and 14. position here is an index into posts,
     * not an adapter position, and getStartDate() must not be null, since each test calls a method
     * on it.
     */
    public int getPostViewType(int position) {
        if (posts.get(position).getStartDate().equalsIgnoreCase("text")) {
            return 1;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("news")) {
            return 2;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("image")) {
            return 3;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("video")) {
            return 4;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("audio")) {
            return 5;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("doc")) {
            return 6;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("pdf")) {
            return 7;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("ppt")) {
            return 8;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("feedback")) {
            return 10;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("livestreamyoutube")) {
            return 11;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("footer")) {
            return 12;
        }
        // "xls" gives 9 even though it is tested after "footer". The strings are all distinct, so
        // the order of the tests changes no result.
        if (posts.get(position).getStartDate().equalsIgnoreCase("xls")) {
            return 9;
        }
        if (posts.get(position).getStartDate().equalsIgnoreCase("interactive")) {
            return 13;
        }
        return 1;
    }

    // The header row uses view type 0, and the extra header row 14.
    @Override
    public int getItemViewType(int position) {
        // viewPosition only carries the shifted index into getPostViewType; each branch returns
        // directly.
        int viewPosition = 0;
        if (headerView == null) {
            return getPostViewType(position);
        }
        // hasExtraHeader is consulted only after headerView is known to be non-null, matching
        // getItemCount and onBindViewHolder.
        if (!hasExtraHeader) {
            switch (position) {
                case 0:
                    // Position 0 is always the header once headerView is set. It never reaches
                    // getPostViewType, whose results start at 1.
                    return 0;
                default:
                    // With a single header, adapter position 1 is posts index 0. For example,
                    // position 5 asks getPostViewType about posts index 4.
                    viewPosition = position - 1;
                    return getPostViewType(viewPosition);
            }

        } else {
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 14;
                default:
                    // With both headers, two rows come first. For example, adapter position 5 asks
                    // about posts index 3, and positions 0 and 1 return 0 and 14 above.
                    viewPosition = position - 2;
                    return getPostViewType(viewPosition);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type number from getPostViewType selects its own layout and holder class. Any
        // number not listed, including the header type 0, gets an EmptyViewHolder wrapped around
        // headerView. headerView is used as-is rather than inflated. The extra header row (14) gets
        // a blank view of its own, since headerView can be attached once only.
        switch (viewType) {
            case 1:
                // Each layout below is inflated with attachToRoot false, as RecyclerView requires;
                // the RecyclerView itself adds the row view.
                return new TextViewHolder(inflater.inflate(R.layout.item_recycler_post_text, parent, false));
            case 2:
                return new NewsViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_news, parent, false));
            case 3:
                return new ImageViewHolder(inflater.inflate(R.layout.item_recycler_post_image, parent, false));
            case 4:
                return new VideoViewHolder(inflater.inflate(R.layout.item_recycler_post_video, parent, false));
            case 5:
                return new AudioViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_audio, parent, false));
            case 6:
                return new DocViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_doc, parent, false));
            case 7:
                return new PdfViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_pdf, parent, false));
            case 8:
                return new PptViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_ppt, parent, false));
            case 9:
                return new XlsViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_xls, parent, false));
            case 10:
                return new FeedbackViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_feedback, parent, false));
            case 11:
                return new LiveStreamViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_livestream, parent, false));
            case 12:
                // Footer rows come from posts whose getStartDate() is "footer". They take a small
                // layout with a progress wheel and get no post data in onBindViewHolder.
                return new FooterViewHolder(inflater.inflate(R.layout.layout_footerview, parent, false));
            case 13:
                return new InteractiveViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_interactive, parent, false));
            default:
                return new EmptyViewHolder(viewType == 14 ? new View(context) : headerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tViewHolder, final int position) {
        // Uses the same offset as getItemViewType. With one header, adapter position 4 binds posts
        // index 3; with both headers it binds index 2. Header positions give an index of -1 or -2,
        // but their EmptyViewHolders match no branch below, so posts.get never sees a negative
        // index.
        int viewPosition = 0;
        if (headerView == null)
            viewPosition = position;
        else if (hasExtraHeader)
            viewPosition = position - 2;
        else
            viewPosition = position - 1;

        // Dispatch is by holder class rather than by view type, so each holder made in
        // onCreateViewHolder reaches the bind method written for its fields. EmptyViewHolder
        // matches no branch and binds nothing.
        if (tViewHolder instanceof TextViewHolder) {
            bindTextItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof ImageViewHolder) {
            bindImageItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof VideoViewHolder) {
            bindVideoItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof AudioViewHolder) {
            bindAudioItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof PdfViewHolder) {
            bindPdfItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof DocViewHolder) {
            bindDocItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof PptViewHolder) {
            bindPptItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof XlsViewHolder) {
            bindXlsItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof FeedbackViewHolder) {
            bindFeedbackItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof LiveStreamViewHolder) {
            bindLiveStreamItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof InteractiveViewHolder) {
            bindInteractiveItem(tViewHolder, viewPosition);
        } else if (tViewHolder instanceof FooterViewHolder) {
            // Footer and news rows return here without binding any post data.
            return;
        } else if (tViewHolder instanceof NewsViewHolder) {
            return;
        }
    }

    /**
     * Fills a text row. The title comes from getWriter(), the by line from getImageUrl(), the
     * three counters from getRegDate(), getModDate() and getLink(), and the summary from
     * getContent(). The method reads no files, so a post with an empty file list still binds
     * fully. position is the posts index, made final so the click handler can use it.
     */
    private void bindTextItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            // If position is out of range, get throws and the outer catch logs it. The holder then
            // keeps whatever it showed before.
            Post post = posts.get(position);

            ((TextViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((TextViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((TextViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((TextViewHolder) tViewHolder).likeCountText.setText(post.getModDate());
            ((TextViewHolder) tViewHolder).commentCountText.setText(post.getLink());
            ((TextViewHolder) tViewHolder).summaryText.setText(post.getContent());

            // isEnabled() false selects the focused indicator and true the normal one. The same
            // flag goes on to applyTimelineStyle at the end.
            if (!post.isEnabled()) {
                ((TextViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_text_focused));
            } else {
                ((TextViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_text_normal));
            }

            // A pinned post shows the like count in red with the done icon; otherwise the default
            // color and icon are set. Both branches set both values, so a recycled holder never
            // keeps the other post's like state.
            if (!post.isPinned()) {
                ((TextViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.item_activity_color));
                ((TextViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((TextViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((TextViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // The link icon shows only when getEndDate() is non-empty. TextUtils.isEmpty treats
            // null as empty, so a null value also hides it.
            if (TextUtils.isEmpty(post.getEndDate()))
                ((TextViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((TextViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            // isLocked() is the post's own record of a comment in flight. While it is set, the
            // progress wheel replaces the send icon and the input is disabled. The input is
            // cleared on every bind so text typed into a recycled row never carries over to
            // another post.
            if (post.isLocked()) {
                ((TextViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.VISIBLE);
                ((TextViewHolder) tViewHolder).commentIcon.setVisibility(View.GONE);
                ((TextViewHolder) tViewHolder).commentEditText.setEnabled(false);
            } else {
                ((TextViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.GONE);
                ((TextViewHolder) tViewHolder).commentIcon.setVisibility(View.VISIBLE);
                ((TextViewHolder) tViewHolder).commentEditText.setEnabled(true);
            }
            ((TextViewHolder) tViewHolder).commentEditText.setText("");

            ((TextViewHolder) tViewHolder).commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input is trimmed first. Blank or whitespace-only text sends nothing and
                    // leaves the row unlocked.
                    if (!TextUtils.isEmpty(((TextViewHolder) tViewHolder).commentEditText.getText().toString().trim())) {
                        // The listener gets the posts index captured when this row was bound and
                        // the trimmed comment text. The views switch to the locked look only after
                        // this call returns.
                        commentListener.onCommentSubmit(position, ((TextViewHolder) tViewHolder).commentEditText.getText().toString().trim());
                        ((TextViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.VISIBLE);
                        ((TextViewHolder) tViewHolder).commentIcon.setVisibility(View.GONE);
                        ((TextViewHolder) tViewHolder).commentEditText.setEnabled(false);

                        // Locking the Post itself, not just the views, keeps the row locked after
                        // it scrolls away and is rebound. Nothing in this adapter ever sets the
                        // lock back to false.
                        posts.get(position).setLocked(true);
                    }
                }
            });

            // Comment previews come from getComments(); bindComments shows the first one or two
            // and hides the rest of the area.
            bindComments(post.getComments(), ((TextViewHolder) tViewHolder).commentLayout, ((TextViewHolder) tViewHolder).comment1Layout, ((TextViewHolder) tViewHolder).comment2Layout,
                    ((TextViewHolder) tViewHolder).comment11Text, ((TextViewHolder) tViewHolder).comment12Text, ((TextViewHolder) tViewHolder).comment21Text,
                    ((TextViewHolder) tViewHolder).comment22Text);

            // applyTimelineStyle receives the theme, the row's read marker, line, root, title, by
            // text and indicator, a per-row constant (8 for text rows, a different value in every
            // other bind method), and the enabled flag.
            FileIconHelper.applyTimelineStyle(context, userType, ((TextViewHolder) tViewHolder).readView, ((TextViewHolder) tViewHolder).lineView, ((TextViewHolder) tViewHolder).rootLayout,
                    ((TextViewHolder) tViewHolder).titleText, ((TextViewHolder) tViewHolder).byText, ((TextViewHolder) tViewHolder).indicatorImage,
                    8, post.isEnabled());
        } catch (Exception e) {
            // Any exception is logged. Fields set before the failure keep their new values, and
            // later ones keep the values from the holder's previous post.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills a video row with the same header fields as a text row, plus the first file's duration
     * and thumbnail, comment previews and a comment box. Here the comment goes out as a local
     * broadcast rather than through commentListener.
     */
    private void bindVideoItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((VideoViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((VideoViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((VideoViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((VideoViewHolder) tViewHolder).likeCountText.setText(post.getModDate());
            ((VideoViewHolder) tViewHolder).commentCountText.setText(post.getLink());

            if (!post.isEnabled()) {
                ((VideoViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_video_focused));
            } else {
                ((VideoViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_video_normal));
            }

            // Unpinned rows here use toolbar_background for the like count, whereas text and image
            // rows use item_activity_color. Pinned rows are red in all of them.
            if (!post.isPinned()) {
                ((VideoViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((VideoViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((VideoViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((VideoViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // A null or empty getEndDate() hides the link icon, as in the other rows.
            if (TextUtils.isEmpty(post.getEndDate()))
                ((VideoViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((VideoViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            // Duration text is set when it is non-empty and cleared otherwise. getFiles() must hold at least one
            // file: an empty list throws here, and the outer catch ends the bind before the
            // comment input, comments, styling and thumbnail are set.
            if (!TextUtils.isEmpty(post.getFiles().get(0).getDuration()))
                ((VideoViewHolder) tViewHolder).durationText.setText(post.getFiles().get(0).getDuration());
            else
                ((VideoViewHolder) tViewHolder).durationText.setText("");

            // Restores the lock state kept in the Post, so a row scrolled back into view still
            // shows the pending comment spinner.
            if (post.isLocked()) {
                ((VideoViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.VISIBLE);
                ((VideoViewHolder) tViewHolder).commentIcon.setVisibility(View.GONE);
                ((VideoViewHolder) tViewHolder).commentEditText.setEnabled(false);
            } else {
                ((VideoViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.GONE);
                ((VideoViewHolder) tViewHolder).commentIcon.setVisibility(View.VISIBLE);
                ((VideoViewHolder) tViewHolder).commentEditText.setEnabled(true);
            }
            ((VideoViewHolder) tViewHolder).commentEditText.setText("");

            // This inner try guards only the attaching of the listener. A failure here is logged
            // and binding still goes on to comments, styling and the thumbnail.
            try {
                ((VideoViewHolder) tViewHolder).commentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Whitespace-only input is ignored after trimming, so no broadcast
                            // goes out and the row stays unlocked.
                            if (!TextUtils.isEmpty(((VideoViewHolder) tViewHolder).commentEditText.getText().toString().trim())) {
                                ((VideoViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.VISIBLE);
                                ((VideoViewHolder) tViewHolder).commentIcon.setVisibility(View.GONE);
                                ((VideoViewHolder) tViewHolder).commentEditText.setEnabled(false);
                                // The lock is written to the Post before the broadcast is built,
                                // so the post is marked even if building or sending the intent
                                // then throws.
                                posts.get(position).setLocked(true);

                                // The comment leaves as a broadcast with this action string rather
                                // than through commentListener. Any receiver registered for the
                                // action with the app's LocalBroadcastManager gets it.
                                Intent newCommentIntent = new Intent("com.application.ui.fragment.PostRecyclerViewFragment");
                                newCommentIntent.putExtra("category", "post");
                                // "id" carries the posts index captured at bind time, not a field
                                // of the Post. "category" is always "post" from this adapter.
                                newCommentIntent.putExtra("id", position);
                                newCommentIntent.putExtra("mComment", ((VideoViewHolder) tViewHolder).commentEditText.getText().toString().trim());
                                // LocalBroadcastManager delivers only inside this app's process,
                                // to receivers registered with it for this action.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(newCommentIntent);
                            }
                        } catch (Exception e) {
                            // Errors while submitting are logged here, so a bad click never throws
                            // out of onClick.
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }

            // Comment previews are laid out the same way as for text rows.
            bindComments(post.getComments(), ((VideoViewHolder) tViewHolder).commentLayout, ((VideoViewHolder) tViewHolder).comment1Layout, ((VideoViewHolder) tViewHolder).comment2Layout,
                    ((VideoViewHolder) tViewHolder).comment11Text, ((VideoViewHolder) tViewHolder).comment12Text, ((VideoViewHolder) tViewHolder).comment21Text,
                    ((VideoViewHolder) tViewHolder).comment22Text);

            // This row type passes the constant 1.
            FileIconHelper.applyTimelineStyle(context, userType, ((VideoViewHolder) tViewHolder).readView, ((VideoViewHolder) tViewHolder).lineView, ((VideoViewHolder) tViewHolder).rootLayout,
                    ((VideoViewHolder) tViewHolder).titleText, ((VideoViewHolder) tViewHolder).byText,
                    ((VideoViewHolder) tViewHolder).indicatorImage, 1, post.isEnabled());

            // The thumbnail step has its own try so that any failure here shows placeholder_icon,
            // while the text, comments and styling already bound stay.
            try {
                // fileUrl is final because onLoadingComplete uses it to save the downloaded
                // bitmap. The next bind of this post then finds the file and skips the download.
                final String fileUrl = post.getFiles().get(0).getThumbnailPath();
                // When the local file exists it is shown directly and the remote URL is not used.
                // Otherwise the thumbnail comes from getThumbnailLink() of the same first file.
                if (AppUtils.fileExists(fileUrl)) {
                    // Cancelling first stops a download started for this recycled holder's
                    // previous post from later replacing the local image.
                    imageLoader.cancelDisplayTask(((VideoViewHolder) tViewHolder).thumbnailImage);
                    ((VideoViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                    ((VideoViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                    ((VideoViewHolder) tViewHolder).playImage.setVisibility(View.VISIBLE);
                    ((VideoViewHolder) tViewHolder).thumbnailImage.setImageURI(Uri.parse(fileUrl));
                } else
                    imageLoader.displayImage(post.getFiles().get(0).getThumbnailLink(), ((VideoViewHolder) tViewHolder).thumbnailImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        // While downloading, the spinner shows and both the thumbnail and the play
                        // icon are hidden.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ((VideoViewHolder) tViewHolder).loadingProgress.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) tViewHolder).thumbnailImage.setVisibility(View.GONE);
                            ((VideoViewHolder) tViewHolder).playImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ((VideoViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                            ((VideoViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) tViewHolder).playImage.setVisibility(View.VISIBLE);

                            // Saving to the thumbnail path means fileExists is true on the next
                            // bind, so that bind takes the local branch above.
                            AppUtils.saveBitmap(loadedImage, fileUrl);
                        }

                        // The overload taking a FailReason argument restores the views and shows
                        // placeholder_icon instead of a thumbnail.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            ((VideoViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                            ((VideoViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) tViewHolder).playImage.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) tViewHolder).thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                        }

                        // Unless the view no longer waits for any load, onLoadingCancelled does the same as
                        // onLoadingFailed: it restores the views and shows placeholder_icon.
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (imageLoader.getLoadingUriForView(((VideoViewHolder) tViewHolder).thumbnailImage) == null)
                                return;
                            ((VideoViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                            ((VideoViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) tViewHolder).playImage.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) tViewHolder).thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                        }
                    });
            } catch (Exception e) {
                ((VideoViewHolder) tViewHolder).thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                // Logs the thumbnail failure after setting the placeholder, so the outer catch is
                // not reached from here.
                Logger.error(TAG, e.toString());
            }
        } catch (Exception e) {
            // Catches anything before the thumbnail step, including an empty file list at the
            // duration line.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills a live stream row. It has no comment box, no comment previews and no loading spinner;
     * the thumbnail is hidden while it downloads. Unlike the video and image rows, the thumbnail
     * step has no inner try. An empty getFiles() therefore reaches only the outer catch, after
     * styling, and no fallback image is set.
     */
    private void bindLiveStreamItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((LiveStreamViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((LiveStreamViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((LiveStreamViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((LiveStreamViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            // The indicator uses the live stream drawables, focused when the post is not enabled.
            if (!post.isEnabled()) {
                ((LiveStreamViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_stream_focused));
            } else {
                ((LiveStreamViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_stream_normal));
            }

            if (!post.isPinned()) {
                ((LiveStreamViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((LiveStreamViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((LiveStreamViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((LiveStreamViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            if (TextUtils.isEmpty(post.getEndDate()))
                ((LiveStreamViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((LiveStreamViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            // Styling runs before the thumbnail here, with the constant 9. A thumbnail failure
            // therefore leaves the row already styled.
            FileIconHelper.applyTimelineStyle(context, userType, ((LiveStreamViewHolder) tViewHolder).readView, ((LiveStreamViewHolder) tViewHolder).lineView, ((LiveStreamViewHolder) tViewHolder).rootLayout,
                    ((LiveStreamViewHolder) tViewHolder).titleText, ((LiveStreamViewHolder) tViewHolder).byText,
                    ((LiveStreamViewHolder) tViewHolder).indicatorImage, 9, post.isEnabled());

            // Final so onLoadingComplete can save the downloaded bitmap to this path for later
            // binds.
            final String fileUrl = post.getFiles().get(0).getThumbnailPath();
            if (AppUtils.fileExists(fileUrl)) {
                // Cancels any pending download tied to this recycled ImageView before showing the
                // local file.
                imageLoader.cancelDisplayTask(((LiveStreamViewHolder) tViewHolder).thumbnailImage);
                ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setImageURI(Uri.parse(fileUrl));
            } else
                imageLoader.displayImage(post.getFiles().get(0).getThumbnailLink(), ((LiveStreamViewHolder) tViewHolder).thumbnailImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    // Only the thumbnail is hidden during the download, since this row has no
                    // spinner.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                        // Writes the bitmap to the thumbnail path so the next bind loads it
                        // locally.
                        AppUtils.saveBitmap(loadedImage, fileUrl);
                    }

                    // onLoadingFailed shows the livestream_thumbnail drawable, not the
                    // placeholder_icon used by the video and image rows.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                        ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                    }

                    // onLoadingCancelled shows the same livestream_thumbnail fallback as onLoadingFailed.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Returns without touching the view when it has no load pending, as in the
                        // video row.
                        if (imageLoader.getLoadingUriForView(((LiveStreamViewHolder) tViewHolder).thumbnailImage) == null)
                            return;
                        ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setVisibility(View.VISIBLE);
                        ((LiveStreamViewHolder) tViewHolder).thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                    }
                });
        } catch (Exception e) {
            // Logs any failure. A row that failed partway keeps values from the holder's previous
            // post in its unset fields.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills an image row with the same header fields and counters as a text row, but no summary.
     * It shows the first file's image in mainImage and uses the same broadcast comment submit as
     * video rows.
     */
    private void bindImageItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((ImageViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((ImageViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((ImageViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((ImageViewHolder) tViewHolder).likeCountText.setText(post.getModDate());
            ((ImageViewHolder) tViewHolder).commentCountText.setText(post.getLink());

            // The image drawables are named with focus rather than focused, unlike the text and
            // video rows.
            if (!post.isEnabled()) {
                ((ImageViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_image_focus));
            } else {
                ((ImageViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_image_normal));
            }

            // The unpinned like color is item_activity_color here, as in text rows.
            if (!post.isPinned()) {
                ((ImageViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.item_activity_color));
                ((ImageViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((ImageViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((ImageViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            if (TextUtils.isEmpty(post.getEndDate()))
                ((ImageViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((ImageViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            // Restores the comment lock kept in the Post, then clears the input below so a
            // recycled holder shows no stale text.
            if (post.isLocked()) {
                ((ImageViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.VISIBLE);
                ((ImageViewHolder) tViewHolder).commentIcon.setVisibility(View.GONE);
                ((ImageViewHolder) tViewHolder).commentEditText.setEnabled(false);
            } else {
                ((ImageViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.GONE);
                ((ImageViewHolder) tViewHolder).commentIcon.setVisibility(View.VISIBLE);
                ((ImageViewHolder) tViewHolder).commentEditText.setEnabled(true);
            }
            ((ImageViewHolder) tViewHolder).commentEditText.setText("");

            // Only the listener attachment is guarded here; a failure is logged and binding
            // continues.
            try {
                ((ImageViewHolder) tViewHolder).commentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Blank input after trimming sends nothing.
                            if (!TextUtils.isEmpty(((ImageViewHolder) tViewHolder).commentEditText.getText().toString().trim())) {
                                ((ImageViewHolder) tViewHolder).commentSubmitProgress.setVisibility(View.VISIBLE);
                                ((ImageViewHolder) tViewHolder).commentIcon.setVisibility(View.GONE);
                                ((ImageViewHolder) tViewHolder).commentEditText.setEnabled(false);
                                // Marks the Post locked so rebinding shows the spinner until
                                // something else clears the flag.
                                posts.get(position).setLocked(true);

                                // Same action string and the same three extras as the video row. A
                                // receiver cannot tell image rows from video rows by these extras
                                // alone.
                                Intent newCommentIntent = new Intent("com.application.ui.fragment.PostRecyclerViewFragment");
                                newCommentIntent.putExtra("category", "post");
                                newCommentIntent.putExtra("id", position);
                                newCommentIntent.putExtra("mComment", ((ImageViewHolder) tViewHolder).commentEditText.getText().toString().trim());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(newCommentIntent);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }

            bindComments(post.getComments(), ((ImageViewHolder) tViewHolder).commentLayout, ((ImageViewHolder) tViewHolder).comment1Layout, ((ImageViewHolder) tViewHolder).comment2Layout,
                    ((ImageViewHolder) tViewHolder).comment11Text, ((ImageViewHolder) tViewHolder).comment12Text, ((ImageViewHolder) tViewHolder).comment21Text,
                    ((ImageViewHolder) tViewHolder).comment22Text);

            // This row type passes the constant 0.
            FileIconHelper.applyTimelineStyle(context, userType, ((ImageViewHolder) tViewHolder).readView, ((ImageViewHolder) tViewHolder).lineView, ((ImageViewHolder) tViewHolder).rootLayout,
                    ((ImageViewHolder) tViewHolder).titleText, ((ImageViewHolder) tViewHolder).byText,
                    ((ImageViewHolder) tViewHolder).indicatorImage, 0, post.isEnabled());

            try {
                // Final so the completion callback can save the download to the same path that the
                // fileExists check reads.
                final String fileUrl = post.getFiles().get(0).getThumbnailPath();
                // When the local file exists it is shown directly; otherwise the image is fetched
                // from getThumbnailLink() of the first file into mainImage.
                if (AppUtils.fileExists(fileUrl)) {
                    // Drops any download still pending for this recycled mainImage before showing
                    // the local file.
                    imageLoader.cancelDisplayTask(((ImageViewHolder) tViewHolder).mainImage);
                    ((ImageViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                    ((ImageViewHolder) tViewHolder).mainImage.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) tViewHolder).mainImage.setImageURI(Uri.parse(fileUrl));
                } else
                    imageLoader.displayImage(post.getFiles().get(0).getThumbnailLink(), ((ImageViewHolder) tViewHolder).mainImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Each callback has its own try, so an exception inside a callback is
                            // logged rather than thrown back into the image loader.
                            try {
                                ((ImageViewHolder) tViewHolder).loadingProgress.setVisibility(View.VISIBLE);
                                ((ImageViewHolder) tViewHolder).mainImage.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Logger.error(TAG, e.toString());
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                ((ImageViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                                ((ImageViewHolder) tViewHolder).mainImage.setVisibility(View.VISIBLE);
                                // After this save, later binds of the post take the local-file
                                // branch.
                                AppUtils.saveBitmap(loadedImage, fileUrl);
                            } catch (Exception e) {
                                Logger.error(TAG, e.toString());
                            }
                        }

                        // onLoadingFailed shows placeholder_icon in mainImage.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            try {
                                ((ImageViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                                ((ImageViewHolder) tViewHolder).mainImage.setVisibility(View.VISIBLE);
                                ((ImageViewHolder) tViewHolder).mainImage.setImageResource(R.drawable.placeholder_icon);
                            } catch (Exception e) {
                                Logger.error(TAG, e.toString());
                            }
                        }

                        // onLoadingCancelled restores visibility but, unlike the video row, sets no placeholder,
                        // so mainImage keeps whatever drawable it already held.
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            try {
                                ((ImageViewHolder) tViewHolder).loadingProgress.setVisibility(View.GONE);
                                ((ImageViewHolder) tViewHolder).mainImage.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.error(TAG, e.toString());
                            }
                        }
                    });
            } catch (Exception e) {
                ((ImageViewHolder) tViewHolder).mainImage.setImageResource(R.drawable.placeholder_icon);
                Logger.error(TAG, e.toString());
            }
        } catch (Exception e) {
            // Catches errors before the image step, such as an index outside posts.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills an audio row with the header fields, the first file's duration and name, and the
     * post's summary. It has no comment box or previews and passes the constant 2 to
     * applyTimelineStyle.
     */
    private void bindAudioItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((AudioViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((AudioViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((AudioViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((AudioViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            // The focused drawable marks posts that are not enabled.
            if (!post.isEnabled()) {
                ((AudioViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_audio_focused));
            } else {
                ((AudioViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_audio_normal));
            }

            // Unpinned rows here use toolbar_background, and pinned rows red with the done icon.
            if (!post.isPinned()) {
                ((AudioViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((AudioViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((AudioViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((AudioViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // The link icon follows getEndDate() as in every other row.
            if (TextUtils.isEmpty(post.getEndDate()))
                ((AudioViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((AudioViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            // Duration goes to detailInfoDetailText when it is non-empty, which is cleared otherwise. getFiles() must
            // hold at least one file, or the bind stops here and is logged.
            if (!TextUtils.isEmpty(post.getFiles().get(0).getDuration()))
                ((AudioViewHolder) tViewHolder).detailInfoDetailText.setText(post.getFiles().get(0).getDuration());
            else
                ((AudioViewHolder) tViewHolder).detailInfoDetailText.setText("");

            ((AudioViewHolder) tViewHolder).summaryText.setText(post.getContent());
            ((AudioViewHolder) tViewHolder).detailInfoNameText.setText(post.getFiles().get(0).getFileName());

            // Styling runs last, so a failure at the file lines above skips it and leaves the
            // previous post's styling on a recycled holder.
            FileIconHelper.applyTimelineStyle(context, userType, ((AudioViewHolder) tViewHolder).readView, ((AudioViewHolder) tViewHolder).lineView, ((AudioViewHolder) tViewHolder).rootLayout,
                    ((AudioViewHolder) tViewHolder).titleText, ((AudioViewHolder) tViewHolder).byText,
                    ((AudioViewHolder) tViewHolder).indicatorImage, 2, post.isEnabled());
        } catch (Exception e) {
            // Logs the failure; see the note above the duration lines for the empty-file case.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills a PDF row with the header fields, plus the first file's name and getPages() text in
     * the two detail views. It needs at least one file; otherwise the bind stops at the file lines
     * after the header fields are set, and styling is skipped.
     */
    private void bindPdfItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((PdfViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((PdfViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((PdfViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((PdfViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            // Chooses the focused or normal PDF indicator from isEnabled().
            if (!post.isEnabled()) {
                ((PdfViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_pdf_focused));
            } else {
                ((PdfViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_pdf_normal));
            }

            // Sets both color and icon in each branch so recycled rows reset fully.
            if (!post.isPinned()) {
                ((PdfViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((PdfViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((PdfViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((PdfViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // A null or empty getEndDate() hides the link icon.
            if (TextUtils.isEmpty(post.getEndDate()))
                ((PdfViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((PdfViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            ((PdfViewHolder) tViewHolder).detailInfoNameText.setText(post.getFiles().get(0).getFileName());
            ((PdfViewHolder) tViewHolder).detailInfoDetailText.setText(post.getFiles().get(0).getPages());

            // This row type passes the constant 4.
            FileIconHelper.applyTimelineStyle(context, userType, ((PdfViewHolder) tViewHolder).readView, ((PdfViewHolder) tViewHolder).lineView, ((PdfViewHolder) tViewHolder).rootLayout,
                    ((PdfViewHolder) tViewHolder).titleText, ((PdfViewHolder) tViewHolder).byText,
                    ((PdfViewHolder) tViewHolder).indicatorImage, 4, post.isEnabled());
        } catch (Exception e) {
            // Logs the failure and leaves the rest of the row unchanged.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills a PPT row exactly as bindPdfItem fills a PDF row, with PPT drawables, the PPT holder
     * and the constant 5.
     */
    private void bindPptItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((PptViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((PptViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((PptViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((PptViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            // Chooses the focused or normal PPT indicator from isEnabled().
            if (!post.isEnabled()) {
                ((PptViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_ppt_focused));
            } else {
                ((PptViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_ppt_normal));
            }

            // Pinned posts show red with the done icon; others use toolbar_background with the
            // plain icon.
            if (!post.isPinned()) {
                ((PptViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((PptViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((PptViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((PptViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // The link icon shows only for a non-empty getEndDate().
            if (TextUtils.isEmpty(post.getEndDate()))
                ((PptViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((PptViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            ((PptViewHolder) tViewHolder).detailInfoNameText.setText(post.getFiles().get(0).getFileName());
            ((PptViewHolder) tViewHolder).detailInfoDetailText.setText(post.getFiles().get(0).getPages());

            // This row type passes the constant 5.
            FileIconHelper.applyTimelineStyle(context, userType, ((PptViewHolder) tViewHolder).readView, ((PptViewHolder) tViewHolder).lineView, ((PptViewHolder) tViewHolder).rootLayout,
                    ((PptViewHolder) tViewHolder).titleText, ((PptViewHolder) tViewHolder).byText,
                    ((PptViewHolder) tViewHolder).indicatorImage, 5, post.isEnabled());
        } catch (Exception e) {
            // Logs any failure, including an empty file list at the detail lines.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills a DOC row in the same pattern as the PDF and PPT rows, with DOC drawables and the
     * constant 3.
     */
    private void bindDocItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((DocViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((DocViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((DocViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((DocViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            // The DOC drawables are named with focus rather than focused.
            if (!post.isEnabled()) {
                ((DocViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_doc_focus));
            } else {
                ((DocViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_doc_normal));
            }

            // Resets color and icon each time so a recycled holder shows the current post's like
            // state.
            if (!post.isPinned()) {
                ((DocViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((DocViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((DocViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((DocViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Hides the link icon for a null or empty getEndDate().
            if (TextUtils.isEmpty(post.getEndDate()))
                ((DocViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((DocViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            ((DocViewHolder) tViewHolder).detailInfoNameText.setText(post.getFiles().get(0).getFileName());
            ((DocViewHolder) tViewHolder).detailInfoDetailText.setText(post.getFiles().get(0).getPages());

            // This row type passes the constant 3.
            FileIconHelper.applyTimelineStyle(context, userType, ((DocViewHolder) tViewHolder).readView, ((DocViewHolder) tViewHolder).lineView, ((DocViewHolder) tViewHolder).rootLayout,
                    ((DocViewHolder) tViewHolder).titleText, ((DocViewHolder) tViewHolder).byText,
                    ((DocViewHolder) tViewHolder).indicatorImage, 3, post.isEnabled());
        } catch (Exception e) {
            // Logs the failure; fields not yet set keep their previous values.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills an XLS row in the same pattern as the other document rows, with XLS drawables and the
     * constant 6.
     */
    private void bindXlsItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((XlsViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((XlsViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((XlsViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((XlsViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            // Chooses the focused or normal XLS indicator from isEnabled().
            if (!post.isEnabled()) {
                ((XlsViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_xls_focused));
            } else {
                ((XlsViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_xls_normal));
            }

            // Both branches set color and icon so recycling never mixes states.
            if (!post.isPinned()) {
                ((XlsViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((XlsViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((XlsViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((XlsViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Shows the link icon only for a non-empty getEndDate().
            if (TextUtils.isEmpty(post.getEndDate()))
                ((XlsViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((XlsViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            ((XlsViewHolder) tViewHolder).detailInfoNameText.setText(post.getFiles().get(0).getFileName());
            ((XlsViewHolder) tViewHolder).detailInfoDetailText.setText(post.getFiles().get(0).getPages());

            // This row type passes the constant 6.
            FileIconHelper.applyTimelineStyle(context, userType, ((XlsViewHolder) tViewHolder).readView, ((XlsViewHolder) tViewHolder).lineView, ((XlsViewHolder) tViewHolder).rootLayout,
                    ((XlsViewHolder) tViewHolder).titleText, ((XlsViewHolder) tViewHolder).byText,
                    ((XlsViewHolder) tViewHolder).indicatorImage, 6, post.isEnabled());
        } catch (Exception e) {
            // Logs the failure and leaves the row partly bound.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills an interactive row with the header fields and the summary from getContent(). It reads
     * no files, so it binds fully even for a post with an empty file list, and it passes the
     * constant 24.
     */
    private void bindInteractiveItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((InteractiveViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((InteractiveViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((InteractiveViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((InteractiveViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            ((InteractiveViewHolder) tViewHolder).summaryText.setText(post.getContent());

            // Uses the interactive read drawables, focused when the post is not enabled.
            if (!post.isEnabled()) {
                ((InteractiveViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_interactive_read_focused));
            } else {
                ((InteractiveViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_interactive_read_normal));
            }

            // Resets the like color and icon on every bind.
            if (!post.isPinned()) {
                ((InteractiveViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((InteractiveViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((InteractiveViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((InteractiveViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Hides the link icon when getEndDate() is null or empty.
            if (TextUtils.isEmpty(post.getEndDate()))
                ((InteractiveViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            else
                ((InteractiveViewHolder) tViewHolder).linkImage.setVisibility(View.VISIBLE);

            // This row type passes the constant 24.
            FileIconHelper.applyTimelineStyle(context, userType, ((InteractiveViewHolder) tViewHolder).readView, ((InteractiveViewHolder) tViewHolder).lineView, ((InteractiveViewHolder) tViewHolder).rootLayout,
                    ((InteractiveViewHolder) tViewHolder).titleText, ((InteractiveViewHolder) tViewHolder).byText,
                    ((InteractiveViewHolder) tViewHolder).indicatorImage, 24, post.isEnabled());
        } catch (Exception e) {
            // Logs any failure during the bind.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills a feedback row. linkImage is always hidden whatever getEndDate() holds, and
     * detailQuestionText takes getPages() of the first file. Because that file line comes before
     * the pinned and styling steps, an empty file list skips both.
     */
    private void bindFeedbackItem(final RecyclerView.ViewHolder tViewHolder, final int position) {
        try {
            Post post = posts.get(position);

            ((FeedbackViewHolder) tViewHolder).titleText.setText(post.getWriter());
            ((FeedbackViewHolder) tViewHolder).byText.setText(post.getImageUrl());
            ((FeedbackViewHolder) tViewHolder).linkImage.setVisibility(View.GONE);
            ((FeedbackViewHolder) tViewHolder).viewCountText.setText(post.getRegDate());
            ((FeedbackViewHolder) tViewHolder).likeCountText.setText(post.getModDate());

            // Chooses the focused or normal feedback indicator from isEnabled().
            if (!post.isEnabled()) {
                ((FeedbackViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                ((FeedbackViewHolder) tViewHolder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }
            ((FeedbackViewHolder) tViewHolder).detailQuestionText.setText(post.getFiles().get(0).getPages());

            // Both branches set color and icon, as in the other rows.
            if (!post.isPinned()) {
                ((FeedbackViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((FeedbackViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((FeedbackViewHolder) tViewHolder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((FeedbackViewHolder) tViewHolder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // This row type passes the constant 10.
            FileIconHelper.applyTimelineStyle(context, userType, ((FeedbackViewHolder) tViewHolder).readView, ((FeedbackViewHolder) tViewHolder).lineView, ((FeedbackViewHolder) tViewHolder).rootLayout,
                    ((FeedbackViewHolder) tViewHolder).titleText, ((FeedbackViewHolder) tViewHolder).byText,
                    ((FeedbackViewHolder) tViewHolder).indicatorImage, 10, post.isEnabled());
        } catch (Exception e) {
            // Logs the failure, including an empty file list at the question line.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns row clicks off, because every holder
     * checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Swaps in the new list by reference and redraws every row. Comment locks live in the Post
     * objects, so they carry over only when the new list holds the same objects.
     */
    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    /**
     * position is the adapter position, which counts header rows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * position is the adapter position, as for clicks.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * position is the posts index captured at bind time, not an adapter position; comment is
     * already trimmed and non-empty.
     */
    public interface OnCommentSubmitListener {
        void onCommentSubmit(int position, String comment);
    }

    /**
     * Holds the header rows and wraps headerView, or the extra header's blank view, as given. It is
     * static because it reads no adapter state.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Inner rather than static because onClick and onLongClick read the adapter's listener fields.
     * All views are looked up once when the holder is made, so each bind only sets values.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView commentCountText;
        AppCompatTextView comment11Text;
        AppCompatTextView comment12Text;
        AppCompatTextView comment21Text;
        AppCompatTextView comment22Text;
        LinearLayout commentLayout;
        LinearLayout comment1Layout;
        LinearLayout comment2Layout;
        ImageView linkImage;
        ImageView commentIcon;
        AppCompatEditText commentEditText;
        AppCompatTextView summaryText;
        ProgressWheel commentSubmitProgress;

        public TextViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastTextRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastTextReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastTextLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTextIndicatorImageView);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextLikeCountTv);
            commentCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextCommentCountTv);
            comment11Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextComment11Tv);
            comment12Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextComment12Tv);
            comment21Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextComment21Tv);
            comment22Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextComment22Tv);
            commentLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastTextCommentLayout);
            comment1Layout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastTextComment1Layout);
            comment2Layout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastTextComment2Layout);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTextLinkTv);
            commentIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTextCommentIv);
            commentEditText = (AppCompatEditText) view.findViewById(R.id.itemRecyclerMobcastTextCommentEv);
            summaryText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextSummaryTv);
            commentSubmitProgress = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastTextCommentSubmitProgressWheel);

            // Every new holder starts with its read marker invisible. applyTimelineStyle then
            // receives the same view on each bind.
            this.readView.setVisibility(View.INVISIBLE);

            // Both listeners sit on rootLayout, so a tap anywhere on the row that no child handles
            // reaches them.
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition counts header rows, so with one header the first post reports
                // 1 and listeners must subtract the header rows to index posts. RecyclerView may
                // also return NO_POSITION while a layout update is pending.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returns true even with no listener set, so a long press is always consumed and no
            // click follows it.
            return true;
        }
    }

    /**
     * Holds an image row. mainImage receives the first file's picture, and loadingProgress shows
     * while it downloads.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage;
        ImageView mainImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView commentCountText;
        AppCompatTextView comment11Text;
        AppCompatTextView comment12Text;
        AppCompatTextView comment21Text;
        AppCompatTextView comment22Text;
        LinearLayout commentLayout;
        LinearLayout comment1Layout;
        LinearLayout comment2Layout;
        ProgressWheel loadingProgress;
        ProgressWheel commentSubmitProgress;
        ImageView linkImage;
        ImageView commentIcon;
        AppCompatEditText commentEditText;

        public ImageViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastImageRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastImageReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastImageLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastImageIndicatorImageView);
            mainImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastImageMainImageIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageLikeCountTv);
            commentCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageCommentCountTv);
            comment11Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageComment11Tv);
            comment12Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageComment12Tv);
            comment21Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageComment21Tv);
            comment22Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageComment22Tv);
            commentLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastImageCommentLayout);
            comment1Layout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastImageComment1Layout);
            comment2Layout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastImageComment2Layout);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastImageLinkTv);
            commentIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastImageCommentIv);
            commentEditText = (AppCompatEditText) view.findViewById(R.id.itemRecyclerMobcastImageCommentEv);
            loadingProgress = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastImageLoadingProgress);
            commentSubmitProgress = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastImageCommentSubmitProgressWheel);

            // The read marker starts invisible, as in every holder that has one.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reports the adapter position, header rows included, like the text row.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Consumes every long press, even with no listener.
            return true;
        }
    }

    /**
     * Holds a video row. thumbnailImage and playImage are hidden together while loadingProgress
     * shows during a download.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage;
        ImageView thumbnailImage;
        ImageView playImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView commentCountText;
        AppCompatTextView comment11Text;
        AppCompatTextView comment12Text;
        AppCompatTextView comment21Text;
        AppCompatTextView comment22Text;
        LinearLayout commentLayout;
        LinearLayout comment1Layout;
        LinearLayout comment2Layout;
        ImageView linkImage;
        ImageView commentIcon;
        AppCompatTextView durationText;
        ProgressWheel loadingProgress;
        AppCompatEditText commentEditText;
        ProgressWheel commentSubmitProgress;
        ProgressWheel loadingProgressAlt;

        public VideoViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastVideoRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastVideoReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastVideoLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoIndicatorImageView);
            thumbnailImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoThumbnailImageIv);
            playImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoPlayImageIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoLinkTv);
            durationText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoDurationTv);
            loadingProgress = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastVideoLoadingProgress);
            commentCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoCommentCountTv);
            comment11Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoComment11Tv);
            comment12Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoComment12Tv);
            comment21Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoComment21Tv);
            comment22Text = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoComment22Tv);
            commentLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastVideoCommentLayout);
            comment1Layout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastVideoComment1Layout);
            comment2Layout = (LinearLayout) view.findViewById(R.id.itemRecyclerMobcastVideoComment2Layout);
            commentIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoCommentIv);
            commentEditText = (AppCompatEditText) view.findViewById(R.id.itemRecyclerMobcastVideoCommentEv);
            loadingProgressAlt = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastVideoLoadingProgress);
            commentSubmitProgress = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastVideoCommentSubmitProgressWheel);

            // The read marker starts invisible until styling runs.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Forwards the adapter position, header rows included.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Always consumes the long press.
            return true;
        }
    }

    /**
     * Holds a live stream row. Of its media views, bindLiveStreamItem sets only thumbnailImage.
     */
    public class LiveStreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage;
        ImageView thumbnailImage;
        ImageView playImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView durationText;

        public LiveStreamViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastLiveRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastLiveReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastLiveLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLiveIndicatorImageView);
            thumbnailImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLiveThumbnailImageIv);
            playImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLivePlayImageIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLiveLinkTv);
            durationText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveDurationTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the adapter position, which includes header rows.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returns true so no click fires after a long press.
            return true;
        }
    }

    /**
     * Holds an audio row. detailInfoDetailText takes the duration and detailInfoNameText the file
     * name.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage, fileTypeImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView detailInfoDetailText;
        AppCompatTextView detailInfoNameText;
        AppCompatTextView summaryText;

        public AudioViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastAudioRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastAudioReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastAudioLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastAudioIndicatorImageView);
            fileTypeImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastAudioDetailFileTypeIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastAudioLinkTv);
            detailInfoDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoNameTv);
            summaryText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioSummaryTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Forwards the adapter position, not the posts index.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // The long press is consumed whether or not a listener is set.
            return true;
        }
    }

    /**
     * Holds a PDF row. The two detail views take the first file's name and getPages() text.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage, fileTypeImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView detailInfoDetailText;
        AppCompatTextView detailInfoNameText;

        public PdfViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastPdfRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastPdfReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastPdfLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPdfIndicatorImageView);
            fileTypeImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPdfDetailFileTypeIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPdfLinkTv);
            detailInfoDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoNameTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the adapter position, header rows included.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Consumes the long press unconditionally.
            return true;
        }
    }

    /**
     * Holds a DOC row with the same fields as the PDF holder.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage, fileTypeImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView detailInfoDetailText;
        AppCompatTextView detailInfoNameText;

        public DocViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastDocRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastDocReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastDocLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastDocIndicatorImageView);
            fileTypeImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastDocDetailFileTypeIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastDocLinkTv);
            detailInfoDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoNameTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Forwards the adapter position.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Always consumes the long press.
            return true;
        }
    }

    /**
     * Holds a PPT row with the same fields as the PDF holder.
     */
    public class PptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage, fileTypeImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView detailInfoDetailText;
        AppCompatTextView detailInfoNameText;

        public PptViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastPptRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastPptReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastPptLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPptIndicatorImageView);
            fileTypeImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPptDetailFileTypeIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPptLinkTv);
            detailInfoDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoNameTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the adapter position, which counts header rows.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returns true so the long press never turns into a click.
            return true;
        }
    }

    /**
     * Holds an XLS row with the same fields as the other document holders.
     */
    public class XlsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage, fileTypeImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView detailInfoDetailText;
        AppCompatTextView detailInfoNameText;

        public XlsViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastXlsRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastXlsReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastXlsLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastXlsIndicatorImageView);
            fileTypeImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastXlsDetailFileTypeIv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastXlsLinkTv);
            detailInfoDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoNameTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Forwards the adapter position.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Consumes the long press even with no listener.
            return true;
        }
    }

    /**
     * Holds a feedback row. detailQuestionText takes getPages() of the first file, and linkImage
     * is always hidden by the bind.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView detailQuestionText;
        ImageView linkImage;

        public FeedbackViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastFeedbackRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastFeedbackReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastFeedbackLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastFeedbackIndicatorImageView);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastFeedbackLinkTv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackLikeCountTv);
            detailQuestionText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackDetailQuestionTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the adapter position, header rows included.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Always consumes the long press.
            return true;
        }
    }

    /**
     * Holds a news row. It has no lineView, and onBindViewHolder returns before binding it, so the
     * row shows its inflated layout with only readView changed here.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        AppCompatTextView titleText;
        AppCompatTextView detailLinkText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        ImageView indicatorImage;

        public NewsViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastNewsRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastNewsReadView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastNewsIndicatorImageView);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastNewsTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastNewsByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastNewsViewCountTv);
            detailLinkText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastNewsDetailLinkTv);

            // Hidden once here; nothing later in this adapter changes it for news rows.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Clicks still reach the listener with the adapter position even though no post
                // data is bound.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Consumes the long press like the other holders.
            return true;
        }
    }

    /**
     * Holds an interactive row. summaryText takes the post's getContent().
     */
    public class InteractiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView;
        View lineView;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView summaryText;

        public InteractiveViewHolder(View view) {
            super(view);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastInteractiveRootLayout);
            readView = view.findViewById(R.id.itemRecyclerMobcastInteractiveReadView);
            lineView = view.findViewById(R.id.itemRecyclerMobcastInteractiveLineView);
            indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastInteractiveIndicatorImageView);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastInteractiveTitleTv);
            byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastInteractiveByTv);
            viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastInteractiveViewCountTv);
            likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastInteractiveLikeCountTv);
            linkImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastInteractiveLinkTv);
            summaryText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastInteractiveSummaryTv);

            // Starts the read marker invisible.
            this.readView.setVisibility(View.INVISIBLE);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Forwards the adapter position, header rows included.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Always consumes the long press.
            return true;
        }
    }

    /**
     * Holds the footer row. It sets no click listeners, and onBindViewHolder returns for it
     * without touching progressWheel.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel progressWheel;

        public FooterViewHolder(View view) {
            super(view);
            progressWheel = (ProgressWheel) view.findViewById(R.id.itemFooterProgressWheel);
        }
    }
}
