/*
 * Feeds a RecyclerView with a list of Training entries, picking one of twelve row layouts from
 * each entry's category string, and can place one or two header rows above them. getItemCount,
 * getItemViewType and onBindViewHolder each apply the same header offset, so an adapter position
 * minus the number of header rows is the index into trainings. onCreateViewHolder builds a holder
 * for each view type, and onBindViewHolder picks a bind method by the holder's class. Each bind
 * method fills text, the indicator drawable and the like styling from one Training, then calls
 * FileIconHelper.applyTimelineStyle. Image, video and live-stream rows show a thumbnail from a
 * local path when that file exists; otherwise they load it remotely and save it to that path.
 * Clicks and long clicks on every holder except the header and footer go to two listener fields,
 * with the raw adapter position.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Training;
import com.application.ui.view.ListHeaderSource;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * Two separate numbering schemes run through this adapter: view types 0 and 13 are reserved for
 * header rows, and 1 to 12 come from the training's category. shouldIntercept is the method this
 * class provides for ListHeaderSource.HeaderAwareAdapter.
 */
public class TrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter {
    /**
     * Used by Logger.error in every bind method's catch block, and by the Log.i call in the
     * ImageViewHolder constructor.
     */
    private static final String TAG = TrainingAdapter.class.getSimpleName();
    /**
     * Created once from the constructor's context. onCreateViewHolder uses it for every item
     * layout. Header rows never use it, because they wrap headerView or a plain new View.
     */
    private LayoutInflater inflater;
    /**
     * Used for drawables, colors and strings while binding, to build the blank view for the second
     * header row, and as the first argument of each applyTimelineStyle call.
     */
    private Context context;
    /**
     * The constructor and setTrainings assign the caller's list reference, so this is the same
     * list object the caller holds. In-place changes to it show on screen only after a notify
     * call. Indexes into it are always adapter positions minus the header rows, never raw adapter
     * positions.
     */
    private ArrayList<Training> trainings;
    /**
     * Shared instance from ApplicationLoader. It loads remote thumbnails, and it cancels pending
     * display tasks when a local file is shown instead.
     */
    private ImageLoader imageLoader;
    /**
     * Read only when headerView is non-null. True adds a second header row of type 13 right after
     * the first. When headerView is null, getItemCount, getItemViewType and onBindViewHolder all
     * ignore this flag.
     */
    private boolean hasHeader = false;
    /**
     * Read once in the constructor from the session's getAppTheme() and passed unchanged to every
     * applyTimelineStyle call. A later change in the session is not seen by this adapter instance.
     */
    private int fontSize = 0;
    /**
     * Null means the list has no header rows at all. When set, this one view becomes the itemView
     * of the type 0 holder. It is never inflated here, and it is never handed to a second holder.
     */
    private View headerView;
    /**
     * Public, and also assignable through setOnItemClickListener. It may stay null, because every
     * holder checks for null before calling it. Holders read it at click time, so a listener set
     * after rows exist still receives clicks.
     */
    public TrainingAdapter.OnItemClickListener itemClickListener;
    /**
     * Same contract as itemClickListener, for long presses. It may be null; holders then still
     * consume the long press.
     */
    public TrainingAdapter.OnItemLongClickListener itemLongClickListener;

    /**
     * ApplicationLoader.getSession() must return a session here, because getAppTheme is called on
     * it directly. The image loader and the font value are captured once, at this point.
     */
    public TrainingAdapter(Context context, ArrayList<Training> trainings, View headerView, boolean hasHeader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.trainings = trainings;
        this.hasHeader = hasHeader;
        this.headerView = headerView;
        this.imageLoader = ApplicationLoader.getImageLoader();
        fontSize = ApplicationLoader.getSession().getAppTheme();
    }

    /**
     * Receives an index into trainings that is already shifted past the header rows, not an
     * adapter position. The category is matched without regard to case, so "PDF" and "pdf" both
     * give 7. The order of the checks does not matter, because each string is distinct. Any
     * category not listed, for example "zip", falls through to 9. This method never returns 0 or
     * 13, which keeps those values free for header rows.
     */
    public int getTrainingViewType(int position) {
        // getCategory() must not return null, because equalsIgnoreCase is called on its result.
        // The trainings entry is fetched again in every branch, so the index must be valid for the
        // whole chain.
        if (trainings.get(position).getCategory().equalsIgnoreCase("text")) {
            return 1;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("interactive")) {
            return 2;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("image")) {
            return 3;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("video")) {
            return 4;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("audio")) {
            return 5;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("doc")) {
            return 6;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("pdf")) {
            return 7;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("ppt")) {
            return 8;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("quiz")) {
            // Quiz entries take 10. The value 9 is never tied to a category and is only the
            // fallback below.
            return 10;
        }else if (trainings.get(position).getCategory().equalsIgnoreCase("livestreamyoutube")) {
            return 11;
        } else if (trainings.get(position).getCategory().equalsIgnoreCase("footer")) {
            // A "footer" entry is an element of trainings itself, not an extra row. getItemCount
            // counts it like any other training, and onBindViewHolder binds nothing into its
            // FooterViewHolder.
            return 12;
        } else {
            // The fallback view type for any unrecognised category. onCreateViewHolder turns 9
            // into an XlsViewHolder, so such rows show the spreadsheet layout.
            return 9;
        }
    }

    /**
     * Must agree with the offsets in getItemViewType and onBindViewHolder. Example with five
     * trainings: no headerView gives 5, headerView with hasHeader false gives 6, and headerView
     * with hasHeader true gives 7.
     */
    @Override
    public int getItemCount() {
        if (headerView == null) {
            return trainings.size();
        } else {
            // A header view without hasHeader adds exactly one row, the type 0 row that holds
            // headerView.
            if (!hasHeader) {
                return trainings.size() + 1;
            } else {
                return trainings.size() + 2;
            }
        }
    }

    /**
     * Returns true for adapter position 0 only, whatever the header settings. With a header view,
     * position 0 is the header row. Without one, position 0 is the first training row.
     */
    @Override
    public boolean shouldIntercept(int position, RecyclerView recyclerView) {
        return position == 0;
    }

    /**
     * With a header view set, leading rows are header rows: one of type 0 when hasHeader is false,
     * and a second of type 13 when it is true; with no header view there are none. Every
     * later position is shifted back by that many rows before indexing trainings. Example: with
     * hasHeader true, position 5 looks up trainings.get(3).
     */
    @Override
    public int getItemViewType(int position) {
        // the leading header row uses view type 0, and the second one 13
        if (headerView == null) {
            // With no header view, the adapter position and the trainings index are the same
            // number.
            return getTrainingViewType(position);
        } else if (!hasHeader ) {
            // Example with hasHeader false: position 0 is the header, and position 1 maps to
            // trainings.get(0).
            if (position == 0) {
                return 0;
            }else {
                return getTrainingViewType(position - 1);
            }
        }else {
            // Positions 0 and 1 return before any subtraction, so getTrainingViewType never
            // receives -2 or -1 here.
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 13;
                default:
                    return getTrainingViewType(position - 2);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Types 1 to 12 each inflate their own layout with attachToRoot false. The parent is
        // passed so the root layout params are resolved, and RecyclerView adds the view itself.
        // Each layout must contain every id its holder constructor looks up.
        switch (type) {
            case 1:
                return new TextViewHolder(inflater.inflate(R.layout.item_recycler_training_text, viewGroup, false));

            case 2:
                // Interactive rows reuse the layout whose ids start with
                // itemRecyclerMobcastInteractive, and InteractiveViewHolder looks up exactly those
                // ids.
                return new InteractiveViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_interactive, viewGroup, false));

            case 3:
                // The image layout must include the ProgressWheel that ImageViewHolder casts to,
                // because the bind method toggles it while a thumbnail loads.
                return new ImageViewHolder(inflater.inflate(R.layout.item_recycler_training_image, viewGroup, false));

            case 4:
                // VideoViewHolder casts its loading view to ProgressWheel, so the video layout
                // must hold a view of that type under that id.
                return new VideoViewHolder(inflater.inflate(R.layout.item_recycler_training_video,  viewGroup, false));

            case 5:
                return new AudioViewHolder(inflater.inflate(R.layout.item_recycler_training_audio,  viewGroup, false));

            case 6:
                return new DocViewHolder(inflater.inflate(R.layout.item_recycler_training_doc,  viewGroup, false));

            case 7:
                return new PdfViewHolder(inflater.inflate(R.layout.item_recycler_training_pdf,  viewGroup, false));

            case 8:
                return new PptViewHolder(inflater.inflate(R.layout.item_recycler_training_ppt,  viewGroup, false));

            case 9:
                // Reached for the fallback type 9 as well, so every unrecognised category gets
                // spreadsheet rows.
                return new XlsViewHolder(inflater.inflate(R.layout.item_recycler_training_xls,  viewGroup, false));

            case 10:
                return new QuizViewHolder(inflater.inflate(R.layout.item_recycler_training_quiz,  viewGroup, false));
            case 11:
                // Live-stream rows use the layout with itemRecyclerMobcastLive ids, as
                // LiveStreamViewHolder expects.
                return new LiveStreamViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_livestream,  viewGroup, false));
            case 12:
                // Built for the "footer" category. Its holder only looks up the progress wheel,
                // and onBindViewHolder has no branch for it.
                return new FooterViewHolder(inflater.inflate(R.layout.layout_footerview, viewGroup, false));

            case 0:
            default:
                // Header row 0 wraps the single headerView passed to the constructor; no new view
                // is inflated for type 0. Header row 1 (13) gets a blank view of its own, since
                // headerView can be attached once only.
                return new HeaderViewHolder(type == 13 ? new View(context) : headerView);
        }
    }

    /**
     * Header and footer holders match none of the instanceof branches below, so nothing is bound
     * to them. Example: with hasHeader true, position 0 computes newPosition -2, but it reaches no
     * bind method because its holder is a HeaderViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // shift past the header rows to get the list index
        int newPosition;
        // This subtraction must match the one in getItemViewType: two leading rows with hasHeader,
        // one without, none when there is no header view. Example: with hasHeader false, position 3
        // binds trainings.get(2). With hasHeader true, the same position binds trainings.get(1).
        if (headerView == null) {
            newPosition = position;
        } else if (hasHeader) {
            newPosition = position - 2;
        } else {
            newPosition = position - 1;
        }

        // Each holder class extends RecyclerView.ViewHolder directly, so at most one branch
        // matches and the order of the tests does not matter. A new holder type needs its own
        // branch here; without one, its rows stay as inflated.
        if (holder instanceof TextViewHolder) {
            bindTextViewHolder(holder, newPosition);
        } else if (holder instanceof  ImageViewHolder) {
            bindImageViewHolder(holder, newPosition);
        } else if (holder instanceof  VideoViewHolder) {
            bindVideoViewHolder(holder, newPosition);
        } else if (holder instanceof  AudioViewHolder) {
            bindAudioViewHolder(holder, newPosition);
        } else if (holder instanceof  PdfViewHolder) {
            bindPdfViewHolder(holder, newPosition);
        } else if (holder instanceof  DocViewHolder) {
            bindDocViewHolder(holder, newPosition);
        } else if (holder instanceof  PptViewHolder) {
            bindPptViewHolder(holder, newPosition);
        } else if (holder instanceof  XlsViewHolder) {
            bindXlsViewHolder(holder, newPosition);
        } else if (holder instanceof  QuizViewHolder) {
            bindQuizViewHolder(holder, newPosition);
        }else if (holder instanceof LiveStreamViewHolder) {
            bindLiveStreamViewHolder(holder, newPosition);
        } else if(holder instanceof  InteractiveViewHolder){
            bindInteractiveViewHolder(holder,newPosition);
        }
    }

    /**
     * Field mapping shared by all bind methods: titleText takes getWriter(), byText takes
     * getLink(), viewCountText takes getRegDate(), likeCountText takes getModDate(), and
     * summaryText takes getContent(). The whole body sits inside one try block. Any exception,
     * such as an index out of range, skips the remaining steps, so the row keeps whatever a
     * recycled holder showed before.
     */
    private void bindTextViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((TextViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((TextViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((TextViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((TextViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            ((TextViewHolder) t).summaryText.setText(pinnedTraining.getContent());
            // Unpinned entries get the focused text drawable and pinned entries the normal one.
            // Both branches set a drawable, so a recycled row never keeps the previous entry's
            // icon.
            if (!pinnedTraining.isPinned()) {
                ((TextViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_text_focused));
            } else {
                ((TextViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_text_normal));
            }

            // isNotice false gives the toolbar_background color with the like bitmap; true gives
            // red with the like-done bitmap. The drawable goes in the left slot, and the zeros
            // leave the other three slots empty. Both branches set both color and drawable, as
            // recycling requires.
            if (!pinnedTraining.isNotice()) {
                ((TextViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((TextViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((TextViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((TextViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // TextUtils.isEmpty treats null as empty, so a null or "" region hides linkImage and
            // any other value shows it.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((TextViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((TextViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            // Called last, after every text and drawable of the row is set. The integer argument
            // is fixed per bind method and is not the view type: text rows, view type 1, pass 8.
            // The pinned flag is passed through unchanged.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((TextViewHolder) t).readView,
                    ((TextViewHolder) t).lineView,
                    ((TextViewHolder) t).rootLayout,
                    ((TextViewHolder) t).titleText,
                    ((TextViewHolder) t).byText,
                    ((TextViewHolder) t).indicatorImage,
                    8, pinnedTraining.isPinned());
        } catch (Exception e) {
            // Only e.toString() is logged, without a stack trace, and the row stays partly bound.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads getFiles().get(0), so the entry needs at least one file. With an empty list, the
     * title, indicator, like styling and link steps still run, and then the
     * IndexOutOfBoundsException is caught and logged.
     */
    private void bindVideoViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((VideoViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((VideoViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((VideoViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((VideoViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // Video rows take their indicator from the ic_live_stream pair: focused when unpinned,
            // normal when pinned.
            if (!pinnedTraining.isPinned()) {
                ((VideoViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_stream_focused));
            } else {
                ((VideoViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_stream_normal));
            }

            if (!pinnedTraining.isNotice()) {
                ((VideoViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((VideoViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((VideoViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((VideoViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((VideoViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            // Duration is written when it is non-empty. A null or empty duration clears the text
            // a recycled row kept from the training it showed before.
            if (!TextUtils.isEmpty(pinnedTraining.getFiles().get(0).getDuration())) {
                ((VideoViewHolder) t).durationText.setText(pinnedTraining.getFiles().get(0).getDuration());
            } else {
                ((VideoViewHolder) t).durationText.setText("");
            }

            // Applied before the thumbnail step, so the row is styled even if thumbnail handling
            // throws afterwards. The constant for video rows is 1.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((VideoViewHolder) t).readView,
                    ((VideoViewHolder) t).lineView,
                    ((VideoViewHolder) t).rootLayout,
                    ((VideoViewHolder) t).titleText,
                    ((VideoViewHolder) t).byText,
                    ((VideoViewHolder) t).indicatorImage,
                    1, pinnedTraining.isPinned());

            // The thumbnail path is tried first. The remote thumbnail link is fetched through
            // imageLoader only when AppUtils.fileExists finds no file there.
            final String imageUrl = pinnedTraining.getFiles().get(0).getThumbnailPath();
            // AppUtils.fileExists decides the path. When the local file is there,
            // cancelDisplayTask stops any remote load still pending for this recycled ImageView,
            // so a late remote result cannot replace the local image. The progress wheel is hidden
            // and the thumbnail and play icon are shown before setImageURI loads the file.
            if (AppUtils.fileExists(imageUrl)) {
                imageLoader.cancelDisplayTask(((VideoViewHolder) t).thumbnailImage);
                ((VideoViewHolder) t).loadingProgress.setVisibility(View.GONE);
                ((VideoViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                ((VideoViewHolder) t).playImage.setVisibility(View.VISIBLE);
                ((VideoViewHolder) t).thumbnailImage.setImageURI(Uri.parse(imageUrl));
            } else {
                // The remote thumbnailLink is handed to the image loader, which places the bitmap
                // into thumbnailImage itself. The listener only switches visibility, saves the
                // result, and sets placeholders on failure or cancel. imageUrl is final so the
                // callbacks can read it.
                imageLoader.displayImage(pinnedTraining.getFiles().get(0).getThumbnailLink(), ((VideoViewHolder) t).thumbnailImage, new ImageLoadingListener() {
                    // While loading, only the progress wheel shows, and the thumbnail and play
                    // icon are hidden.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((VideoViewHolder) t).loadingProgress.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) t).thumbnailImage.setVisibility(View.GONE);
                        ((VideoViewHolder) t).playImage.setVisibility(View.GONE);
                    }

                    // The loader has already set the bitmap on the view. It is also passed to
                    // AppUtils.saveBitmap with the thumbnail path, the same path fileExists checks
                    // on later binds.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((VideoViewHolder) t).loadingProgress.setVisibility(View.GONE);
                        ((VideoViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) t).playImage.setVisibility(View.VISIBLE);
                        AppUtils.saveBitmap(loadedImage, imageUrl);
                    }

                    // Restores the thumbnail and play icon and shows placeholder_icon, so the row
                    // does not stay hidden after a failed load.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((VideoViewHolder) t).loadingProgress.setVisibility(View.GONE);
                        ((VideoViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) t).playImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) t).thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                    }

                    // Runs when the loader cancels this view's task.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // If the loader reports no URI loading for this view, the callback leaves
                        // the views as they are. Otherwise it treats the cancel like a failure and
                        // shows the placeholder.
                        if (imageLoader.getLoadingUriForView(((VideoViewHolder) t).thumbnailImage) == null) {
                            return;
                        }
                        ((VideoViewHolder) t).loadingProgress.setVisibility(View.GONE);
                        ((VideoViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) t).playImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) t).thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from the listener callbacks are not caught here, because those callbacks
            // run after this method has returned.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Same field mapping as the other rows, plus a thumbnail from the first file. There is no
     * progress wheel in this holder, so the thumbnail is simply hidden while it loads.
     */
    private void bindLiveStreamViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((LiveStreamViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((LiveStreamViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((LiveStreamViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((LiveStreamViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // Live-stream rows take their indicator from the ic_mobcast_video pair: focused when
            // unpinned, normal when pinned.
            if (!pinnedTraining.isPinned()) {
                ((LiveStreamViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_video_focused));
            } else {
                ((LiveStreamViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_video_normal));
            }

            if (!pinnedTraining.isNotice()) {
                ((LiveStreamViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((LiveStreamViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((LiveStreamViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((LiveStreamViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((LiveStreamViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((LiveStreamViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            // The constant for live-stream rows is 9, which happens to equal the fallback view
            // type but is passed here only as a style argument.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((LiveStreamViewHolder) t).readView,
                    ((LiveStreamViewHolder) t).lineView,
                    ((LiveStreamViewHolder) t).rootLayout,
                    ((LiveStreamViewHolder) t).titleText,
                    ((LiveStreamViewHolder) t).byText,
                    ((LiveStreamViewHolder) t).indicatorImage,
                    9, pinnedTraining.isPinned());

            // The value is read from the first file, so an entry without files fails here, after
            // styling, and the catch logs it.
            final String imageUrl = pinnedTraining.getFiles().get(0).getThumbnailPath();
            // A local thumbnail cancels any pending remote task on this view before setImageURI,
            // as in the video row.
            if (AppUtils.fileExists(imageUrl)) {
                imageLoader.cancelDisplayTask(((LiveStreamViewHolder) t).thumbnailImage);
                ((LiveStreamViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                ((LiveStreamViewHolder) t).thumbnailImage.setImageURI(Uri.parse(imageUrl));
            } else {
                // The remote path hides the thumbnail during the load, since this layout has no
                // progress indicator.
                imageLoader.displayImage(pinnedTraining.getFiles().get(0).getThumbnailLink(), ((LiveStreamViewHolder) t).thumbnailImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((LiveStreamViewHolder) t).thumbnailImage.setVisibility(View.GONE);
                    }

                    // The loader has set the bitmap, and it is saved under the thumbnail path for
                    // the fileExists check on later binds.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((LiveStreamViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                        AppUtils.saveBitmap(loadedImage, imageUrl);
                    }

                    // On failure the row shows the livestream_thumbnail resource, unlike the
                    // generic placeholder_icon used by the image and video rows.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((LiveStreamViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                        ((LiveStreamViewHolder) t).thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                    }

                    // Live-stream handling of a cancelled task.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Skips the fallback image when the loader reports no URI loading for this
                        // view; otherwise it shows livestream_thumbnail.
                        if (imageLoader.getLoadingUriForView(((LiveStreamViewHolder) t).thumbnailImage) == null) {
                            return;
                        }
                        ((LiveStreamViewHolder) t).thumbnailImage.setVisibility(View.VISIBLE);
                        ((LiveStreamViewHolder) t).thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                    }
                });
            }
        } catch (Exception e) {
            // Logs exceptions from the synchronous part of the bind only.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * mainImage is filled from the first file's thumbnail path or thumbnail link, the same two
     * sources the video row uses. The row has no summary text.
     */
    private void bindImageViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((ImageViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((ImageViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((ImageViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((ImageViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // Image rows take the ic_mobcast_image focus and normal pair, chosen by the pinned
            // flag the same way as the other rows.
            if (!pinnedTraining.isPinned()) {
                ((ImageViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_image_focus));
            } else {
                ((ImageViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_image_normal));
            }

            // The like color and drawable follow isNotice, with both branches setting both values.
            if (!pinnedTraining.isNotice()) {
               ((ImageViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((ImageViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((ImageViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((ImageViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // A null or empty region hides linkImage.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((ImageViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((ImageViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            // The constant for image rows is 0.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((ImageViewHolder) t).readView,
                    ((ImageViewHolder) t).lineView,
                    ((ImageViewHolder) t).rootLayout,
                    ((ImageViewHolder) t).titleText,
                    ((ImageViewHolder) t).byText,
                    ((ImageViewHolder) t).indicatorImage,
                    0, pinnedTraining.isPinned());

            final String imageUrl = pinnedTraining.getFiles().get(0).getThumbnailPath();
            // A local file cancels any pending remote task on mainImage, hides the progress wheel
            // and shows the image.
            if (AppUtils.fileExists(imageUrl)) {
                imageLoader.cancelDisplayTask(((ImageViewHolder) t).mainImage);
                ((ImageViewHolder) t).loadingProgress.setVisibility(View.GONE);
                ((ImageViewHolder) t).mainImage.setVisibility(View.VISIBLE);
                ((ImageViewHolder) t).mainImage.setImageURI(Uri.parse(imageUrl));
            } else {
                // Remote load of the thumbnail link into mainImage. The listener switches between
                // the progress wheel and the image.
                imageLoader.displayImage(pinnedTraining.getFiles().get(0).getThumbnailLink(), ((ImageViewHolder) t).mainImage,new ImageLoadingListener() {
                    // The progress wheel replaces the image until a result or cancel arrives.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImageViewHolder) t).loadingProgress.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) t).mainImage.setVisibility(View.GONE);
                    }

                    // Load finished: the progress wheel is hidden and the image is shown.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageViewHolder) t).loadingProgress.setVisibility(View.GONE);
                        ((ImageViewHolder) t).mainImage.setVisibility(View.VISIBLE);
                        // Saved under the local thumbnail path so later binds take the local
                        // branch.
                        AppUtils.saveBitmap(loadedImage, imageUrl);
                    }

                    // A failed load shows placeholder_icon in place of the image.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImageViewHolder) t).loadingProgress.setVisibility(View.GONE);
                        ((ImageViewHolder) t).mainImage.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) t).mainImage.setImageResource(R.drawable.placeholder_icon);
                    }

                    // Image-row handling of a cancelled task.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Returns early when no URI is recorded as loading for mainImage;
                        // otherwise it falls back to the placeholder.
                        if (imageLoader.getLoadingUriForView(((ImageViewHolder) t).mainImage) == null) {
                            return;
                        }
                        ((ImageViewHolder) t).loadingProgress.setVisibility(View.GONE);
                        ((ImageViewHolder) t).mainImage.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) t).mainImage.setImageResource(R.drawable.placeholder_icon);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from the synchronous part of the bind are logged here.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Binds an audio row. Here detailInfoDetailText carries the duration, while the document rows
     * put getPages() into the same field. An empty file list stops binding before the
     * summary, file name and style steps.
     */
    private void bindAudioViewHolder(RecyclerView.ViewHolder t, int position) {
        // Same header, indicator, like and link steps as the other rows before any file access.
        try {
            Training pinnedTraining = trainings.get(position);
            ((AudioViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((AudioViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((AudioViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((AudioViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // Audio rows use the ic_mobcast_audio pair, focused for unpinned and normal for
            // pinned.
            if (!pinnedTraining.isPinned()) {
                ((AudioViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_audio_focused));
            } else {
                ((AudioViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_audio_normal));
            }

            // The like styling follows isNotice, the same way as in every other row.
            if (!pinnedTraining.isNotice()) {
                ((AudioViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((AudioViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((AudioViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((AudioViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // linkImage is hidden for a null or empty region.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((AudioViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((AudioViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            // Set when non-empty; otherwise the view is cleared.
            if (!TextUtils.isEmpty(pinnedTraining.getFiles().get(0).getDuration())) {
                ((AudioViewHolder) t).detailInfoDetailText.setText(pinnedTraining.getFiles().get(0).getDuration());
            } else {
                ((AudioViewHolder) t).detailInfoDetailText.setText("");
            }

            ((AudioViewHolder) t).summaryText.setText(pinnedTraining.getContent());
            ((AudioViewHolder) t).detailInfoNameText.setText(pinnedTraining.getFiles().get(0).getFileName());

            // The constant for audio rows is 2.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((AudioViewHolder) t).readView,
                    ((AudioViewHolder) t).lineView,
                    ((AudioViewHolder) t).rootLayout,
                    ((AudioViewHolder) t).titleText,
                    ((AudioViewHolder) t).byText,
                    ((AudioViewHolder) t).indicatorImage,
                    2, pinnedTraining.isPinned());
        } catch (Exception e) {
            // Logs both a missing first file and any other failure.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Shows the first file's name and its getPages() value under the common fields. Neither value
     * is checked for empty, so whatever they hold is written. An empty file list throws after the
     * link step, and the catch then skips the style call.
     */
    private void bindPdfViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((PdfViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((PdfViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((PdfViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((PdfViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // PDF rows use the ic_mobcast_pdf pair, chosen by the pinned flag.
            if (!pinnedTraining.isPinned()) {
                ((PdfViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_pdf_focused));
            } else {
                ((PdfViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_pdf_normal));
            }

            // The like styling follows isNotice.
            if (!pinnedTraining.isNotice()) {
                ((PdfViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((PdfViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((PdfViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((PdfViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // linkImage is visible only for a non-empty region.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((PdfViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((PdfViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            ((PdfViewHolder) t).detailInfoNameText.setText(pinnedTraining.getFiles().get(0).getFileName());
            ((PdfViewHolder) t).detailInfoDetailText.setText(pinnedTraining.getFiles().get(0).getPages());

            // The constant for PDF rows is 4.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((PdfViewHolder) t).readView,
                    ((PdfViewHolder) t).lineView,
                    ((PdfViewHolder) t).rootLayout,
                    ((PdfViewHolder) t).titleText,
                    ((PdfViewHolder) t).byText,
                    ((PdfViewHolder) t).indicatorImage,
                    4, pinnedTraining.isPinned());
        } catch (Exception e) {
            // Logs any failure and leaves the row partly bound.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Presentation rows bind like PDF rows: the first file's name and getPages() value, then the
     * style call.
     */
    private void bindPptViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((PptViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((PptViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((PptViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((PptViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // Uses the ic_mobcast_ppt pair, chosen by the pinned flag.
            if (!pinnedTraining.isPinned()) {
                ((PptViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_ppt_focused));
            } else {
                ((PptViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_ppt_normal));
            }

            // The like styling follows isNotice.
            if (!pinnedTraining.isNotice()) {
                ((PptViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((PptViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((PptViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((PptViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // linkImage is visible only for a non-empty region.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((PptViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((PptViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            ((PptViewHolder) t).detailInfoNameText.setText(pinnedTraining.getFiles().get(0).getFileName());
            ((PptViewHolder) t).detailInfoDetailText.setText(pinnedTraining.getFiles().get(0).getPages());

            // The constant for presentation rows is 5.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((PptViewHolder) t).readView,
                    ((PptViewHolder) t).lineView,
                    ((PptViewHolder) t).rootLayout,
                    ((PptViewHolder) t).titleText,
                    ((PptViewHolder) t).byText,
                    ((PptViewHolder) t).indicatorImage,
                    5, pinnedTraining.isPinned());
        } catch (Exception e) {
            // Logs any failure and leaves the row partly bound.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Document rows bind like PDF rows, with the doc drawables and their own style constant.
     */
    private void bindDocViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((DocViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((DocViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((DocViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((DocViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // Uses the ic_mobcast_doc focus and normal pair.
            if (!pinnedTraining.isPinned()) {
                ((DocViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_doc_focus));
            } else {
                ((DocViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_doc_normal));
            }

            // The like styling follows isNotice.
            if (!pinnedTraining.isNotice()) {
                ((DocViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((DocViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((DocViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((DocViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // linkImage is visible only for a non-empty region.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((DocViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((DocViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            ((DocViewHolder) t).detailInfoNameText.setText(pinnedTraining.getFiles().get(0).getFileName());
            ((DocViewHolder) t).detailInfoDetailText.setText(pinnedTraining.getFiles().get(0).getPages());

            // The constant for document rows is 3.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((DocViewHolder) t).readView,
                    ((DocViewHolder) t).lineView,
                    ((DocViewHolder) t).rootLayout,
                    ((DocViewHolder) t).titleText,
                    ((DocViewHolder) t).byText,
                    ((DocViewHolder) t).indicatorImage,
                    3, pinnedTraining.isPinned());
        } catch (Exception e) {
            // Logs any failure and leaves the row partly bound.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Binds spreadsheet rows, and through the fallback view type 9 also every entry whose category
     * matched nothing. Those entries therefore need a first file too, or the catch stops binding
     * after the link step.
     */
    private void bindXlsViewHolder(RecyclerView.ViewHolder t, int position) {
        try {
            Training pinnedTraining = trainings.get(position);
            ((XlsViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((XlsViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((XlsViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((XlsViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            // Uses the ic_mobcast_xls pair, chosen by the pinned flag.
            if (!pinnedTraining.isPinned()) {
                ((XlsViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_xls_focused));
            } else {
                ((XlsViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_xls_normal));
            }

            // The like styling follows isNotice.
            if (!pinnedTraining.isNotice()) {
                ((XlsViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((XlsViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((XlsViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((XlsViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // linkImage is visible only for a non-empty region.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((XlsViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((XlsViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            ((XlsViewHolder) t).detailInfoNameText.setText(pinnedTraining.getFiles().get(0).getFileName());
            ((XlsViewHolder) t).detailInfoDetailText.setText(pinnedTraining.getFiles().get(0).getPages());

            // The constant for spreadsheet rows is 6.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((XlsViewHolder) t).readView,
                    ((XlsViewHolder) t).lineView,
                    ((XlsViewHolder) t).rootLayout,
                    ((XlsViewHolder) t).titleText,
                    ((XlsViewHolder) t).byText,
                    ((XlsViewHolder) t).indicatorImage,
                    6, pinnedTraining.isPinned());
        } catch (Exception e) {
            // Logs any failure and leaves the row partly bound.
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Binds an interactive row. It reads no file entries.
     */
    private void bindInteractiveViewHolder(RecyclerView.ViewHolder t, int position){
        // Since getFiles() is never called, an interactive entry with no files still binds fully.
        try{
            Training pinnedTraining = trainings.get(position);
            ((InteractiveViewHolder) t).titleText.setText(pinnedTraining.getWriter());
            ((InteractiveViewHolder) t).byText.setText(pinnedTraining.getLink());
            ((InteractiveViewHolder) t).viewCountText.setText(pinnedTraining.getRegDate());
            ((InteractiveViewHolder) t).likeCountText.setText(pinnedTraining.getModDate());
            ((InteractiveViewHolder) t).summaryText.setText(pinnedTraining.getContent());
            // Uses the ic_mobcast_interactive_read pair, chosen by the pinned flag.
            if (!pinnedTraining.isPinned()) {
                ((InteractiveViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_interactive_read_focused));
            } else {
                ((InteractiveViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_interactive_read_normal));
            }

            // The like styling follows isNotice.
            if (!pinnedTraining.isNotice()) {
                ((InteractiveViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((InteractiveViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((InteractiveViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((InteractiveViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // linkImage is visible only for a non-empty region.
            if (TextUtils.isEmpty(pinnedTraining.getRegion())) {
                ((InteractiveViewHolder) t).linkImage.setVisibility(View.GONE);
            } else {
                ((InteractiveViewHolder) t).linkImage.setVisibility(View.VISIBLE);
            }

            // The constant for interactive rows is 24.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((InteractiveViewHolder) t).readView,
                    ((InteractiveViewHolder) t).lineView,
                    ((InteractiveViewHolder) t).rootLayout,
                    ((InteractiveViewHolder) t).titleText,
                    ((InteractiveViewHolder) t).byText,
                    ((InteractiveViewHolder) t).indicatorImage,
                    24, pinnedTraining.isPinned());

        }catch (Exception e){
            // Logs any failure; without file access, the likely source is an index out of range.
            Logger.error(TAG, e.toString());
        }

    }

    /**
     * The quiz row fills detailQuestionText from getPages(), detailTimeText from getDuration() and
     * detailPointsText from getPoints(), all from the first file. It then writes the attempt count
     * with a plural or singular label. This row has no link image, so region is not read.
     */
    private void bindQuizViewHolder(RecyclerView.ViewHolder t, int position){
        try{
            Training training = trainings.get(position);
            ((QuizViewHolder) t).titleText.setText(training.getWriter());
            ((QuizViewHolder) t).byText.setText(training.getLink());
            ((QuizViewHolder) t).viewCountText.setText(training.getRegDate());
            ((QuizViewHolder) t).likeCountText.setText(training.getModDate());
            // Uses the ic_mobcast_quiz pair, chosen by the pinned flag.
            if (!training.isPinned()) {
                ((QuizViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_quiz_focused));
            } else {
                ((QuizViewHolder) t).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_quiz_normal));
            }
            ((QuizViewHolder) t).detailQuestionText.setText(training.getFiles().get(0).getPages());
            ((QuizViewHolder) t).detailTimeText.setText(training.getFiles().get(0).getDuration());
            ((QuizViewHolder) t).detailPointsText.setText(training.getFiles().get(0).getPoints());
            // getAttemptCount() is parsed as an int only to choose the label, and the original
            // string is what gets shown. Example: "3" gives "3 " plus the plural string, while "1"
            // and "0" both take the singular string. A non-numeric count throws
            // NumberFormatException, and the catch then skips the like styling and the style call
            // below.
            if(Integer.parseInt(training.getFiles().get(0).getAttemptCount())>1)
                ((QuizViewHolder) t).detailAttemptedText.setText(training.getFiles().get(0).getAttemptCount()+" "+context.getResources().getString(R.string.item_recycler_training_quiz_attempts));
            else
                ((QuizViewHolder) t).detailAttemptedText.setText(training.getFiles().get(0).getAttemptCount()+" "+context.getResources().getString(R.string.item_recycler_training_quiz_attempt));
            // Runs after the parse, so it is reached only when the attempt count parsed.
            if (!training.isNotice()) {
                ((QuizViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((QuizViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((QuizViewHolder) t).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((QuizViewHolder) t).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // The constant for quiz rows is 11.
            FileIconHelper.applyTimelineStyle(context, fontSize,
                    ((QuizViewHolder) t).readView,
                    ((QuizViewHolder) t).lineView,
                    ((QuizViewHolder) t).rootLayout,
                    ((QuizViewHolder) t).titleText,
                    ((QuizViewHolder) t).byText,
                    ((QuizViewHolder) t).indicatorImage,
                    11, training.isPinned());

        }catch (Exception e){
            // Logs parse failures and missing files alike.
            Logger.error(TAG, e.toString());
        }

    }

    /**
     * The list must not be null, because getItemCount calls size() on it. notifyDataSetChanged
     * rebinds every row. The header rows stay as they were, because headerView and hasHeader are
     * fixed at construction.
     */
    public void setTrainings(ArrayList<Training> trainings) {
        this.trainings = trainings;
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier long-click listener; null is allowed because holders check for it.
     */
    public void setOnItemLongClickListener(TrainingAdapter.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Replaces any earlier click listener; null is allowed because holders check for it.
     */
    public void setOnItemClickListener(TrainingAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Wraps the shared header view, or the second header row's blank view, as is; nothing is bound
     * to it. It is static because it reads no adapter state, unlike the item holders, which read
     * the listener fields.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Passes the view straight to RecyclerView.ViewHolder, with no lookups or listeners.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only the progress wheel is looked up. There are no click listeners, and onBindViewHolder
     * never binds this holder.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel progressWheel;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
        }
    }

    /**
     * Non-static so that its click handlers can read the adapter's listener fields at the moment
     * of the click. All views are looked up once, at creation, and reused each time the holder is
     * rebound.
     */
    public class InteractiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, summaryText;

        public InteractiveViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveLinkTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveSummaryTv);
            // Set once here, before any bind. Each bind then passes readView to
            // FileIconHelper.applyTimelineStyle.
            readView.setVisibility(View.INVISIBLE);
            // Clicks are taken on the root layout, and the same view is passed on to the listener.
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition counts the header rows, so the listener has to subtract the same
            // one or two rows to index trainings. RecyclerView returns NO_POSITION, which is -1,
            // while the holder has no valid position, and that value is passed on as is.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even when no listener is set, so the long press is always consumed and
            // no click follows it.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }

    }

    /**
     * Holds the live-stream row views. The bind method uses the thumbnail but not the play icon or
     * the duration text.
     */
    public class LiveStreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage,thumbnailImage, playImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, durationText;

        public LiveStreamViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastLiveRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerMobcastLiveReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerMobcastLiveLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveIndicatorImageView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveThumbnailImageIv);
            playImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLivePlayImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveLinkTv);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveDurationTv);
            // Starts invisible, as in the interactive and image holders. The other holders leave
            // readView as the layout defines it.
            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position, header rows included, just like every other holder.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }

    }


    /**
     * The quiz holder has no linkImage and does not change readView's visibility at creation.
     */
    public class QuizViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, detailQuestionText,detailTimeText,detailAttemptedText,detailPointsText;

        public QuizViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingQuizRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingQuizReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingQuizLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingQuizIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizLikeCountTv);
            detailQuestionText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizDetailQuestionTv);
            detailTimeText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizDetailTimeTv);
            detailAttemptedText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizDetailAttemptedTv);
            detailPointsText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingQuizDetailPointsTv);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Always returns true, so a long press never also triggers onClick.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }

    }

    /**
     * Used for spreadsheet rows and for every category that matched nothing. detailFileTypeImage
     * is looked up but is not set by the bind method.
     */
    public class XlsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, detailFileTypeImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, detailInfoDetailText, detailInfoNameText;

        public XlsViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingXlsRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingXlsReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingXlsLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingXlsIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingXlsDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingXlsTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingXlsByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingXlsViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingXlsLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingXlsLinkTv);
            detailInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingXlsDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingXlsDetailFileInfoNameTv);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Same view set as the spreadsheet holder, looked up under the Ppt ids.
     */
    public class PptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, detailFileTypeImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, detailInfoDetailText, detailInfoNameText;

        public PptViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingPptRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingPptReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingPptLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingPptIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingPptDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPptTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPptByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPptViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPptLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingPptLinkTv);
            detailInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPptDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPptDetailFileInfoNameTv);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Same view set as the spreadsheet holder, looked up under the Doc ids.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, detailFileTypeImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, detailInfoDetailText, detailInfoNameText;

        public DocViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingDocRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingDocReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingDocLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingDocIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingDocDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingDocTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingDocByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingDocViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingDocLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingDocLinkTv);
            detailInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingDocDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingDocDetailFileInfoNameTv);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Same view set as the spreadsheet holder, looked up under the Pdf ids.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, detailFileTypeImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, detailInfoDetailText, detailInfoNameText;

        public PdfViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingPdfRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingPdfReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingPdfLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingPdfIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingPdfDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPdfTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPdfByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPdfViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPdfLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingPdfLinkTv);
            detailInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPdfDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingPdfDetailFileInfoNameTv);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Like the document holders plus summaryText. detailInfoDetailText here holds a duration
     * instead of a page value.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, detailFileTypeImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, detailInfoDetailText, detailInfoNameText, summaryText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingAudioRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingAudioReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingAudioLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingAudioIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingAudioDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingAudioTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingAudioByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingAudioViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingAudioLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingAudioLinkTv);
            detailInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingAudioDetailFileInfoDetailTv);
            detailInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingAudioDetailFileInfoNameTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingAudioSummaryTv);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * The only holder with both a play icon and a progress wheel, and the video bind method
     * toggles all three image views together.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, thumbnailImage, playImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, durationText;
        ProgressWheel loadingProgress;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingVideoRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingVideoReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingVideoLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingVideoIndicatorImageView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingVideoThumbnailImageIv);
            playImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingVideoPlayImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingVideoTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingVideoByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingVideoViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingVideoLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingVideoLinkTv);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingVideoDurationTv);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerTrainingVideoLoadingProgress);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * mainImage receives the first file's thumbnail, and loadingProgress is shown while a remote
     * load runs.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, mainImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText;
        ProgressWheel loadingProgress;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Logs once for each holder created, not for each bind.
            Log.i(TAG,"ImageViewHolder");
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingImageRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingImageReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingImageLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingImageIndicatorImageView);
            mainImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingImageMainImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingImageTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingImageByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingImageViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingImageLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingImageLinkTv);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerTrainingImageLoadingProgress);
            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the text-row views; the text bind method sets every one of them.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        View readView, lineView;
        ImageView indicatorImage, linkImage;
        AppCompatTextView titleText, byText, viewCountText,
                likeCountText, summaryText;

        public TextViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingTextRootLayout);
            readView = (View) itemView.findViewById(R.id.itemRecyclerTrainingTextReadView);
            lineView = (View) itemView.findViewById(R.id.itemRecyclerTrainingTextLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingTextIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingTextTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingTextByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingTextViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingTextLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingTextLinkTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingTextSummaryTv);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on includes the header rows.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press whether or not a listener is set.
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * position is the raw adapter position from getAdapterPosition. With a header view, the
     * receiver subtracts 1, or 2 when hasHeader is true, to reach the trainings index.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Receives the same adapter position as OnItemClickListener and returns nothing, because the
     * holder always reports the long press as consumed.
     */
    public static interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }
}
