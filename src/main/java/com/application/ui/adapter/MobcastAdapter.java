/*
 * Feeds a RecyclerView with Mobcast items, picking one of many row layouts from each item's
 * category string and optionally putting one or two header rows before the data. getItemCount,
 * getItemViewType and onBindViewHolder all derive the same header offset from headerView and
 * hasHeader, so they must change together. onCreateViewHolder turns a view type into a holder
 * class, and onBindViewHolder dispatches on that class to a bind method. That method fills texts,
 * icons and colours and, for image, video and live stream rows, a thumbnail taken from a local
 * file or fetched through ImageLoader. Row clicks travel from each holder's root layout to
 * listeners stored on the adapter.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.beans.Mobcast;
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
 * Besides the usual adapter callbacks it answers shouldIntercept for
 * ListHeaderSource.HeaderAwareAdapter. The list passed in is kept by reference, not copied, so
 * changes made to it elsewhere show up here only once a notify call or setMobcasts tells the
 * RecyclerView.
 */
public class MobcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter {

    /**
     * Log tag for the exceptions that every bind method catches and logs instead of rethrowing.
     */
    private static final String TAG = MobcastAdapter.class.getSimpleName();
    /**
     * Has an effect only when headerView is non-null. It then adds a second header row of view
     * type 14 after row 0, shifting every data row down by one more.
     */
    private boolean hasHeader = false;
    /**
     * Public and also settable through setOnItemClickListener. Holders read it at click time, so a
     * listener set after rows were created still receives clicks, and null makes clicks do
     * nothing.
     */
    public OnItemClickListener clickListener;
    /**
     * Read at long-click time like clickListener. When it is null, the long press is still
     * consumed because onLongClick returns true regardless.
     */
    public OnItemLongClickListener longClickListener;
    /**
     * Filled from the session's getAppTheme() in the constructor and passed unchanged as the
     * second argument of every applyTimelineStyle call. It is read only once, so a later session
     * change does not reach this adapter instance.
     */
    private int fontSize = 0;
    /**
     * Built from the constructor's context and used for every row layout that onCreateViewHolder
     * inflates.
     */
    private LayoutInflater inflater;
    /**
     * Used for resources in the bind methods and to create the blank view for header row 1.
     */
    private Context context;
    /**
     * Indexed by data position, which is the adapter position minus the number of header rows (0,
     * 1 or 2).
     */
    private ArrayList<Mobcast> mobcasts;
    /**
     * Shared loader from ApplicationLoader. The bind methods use it to start thumbnail loads and
     * to cancel a pending load on a recycled view before showing a local file.
     */
    private ImageLoader imageLoader;
    /**
     * Wrapped by EmptyViewHolder for header row 0. When null, getItemCount counts no header rows.
     */
    private View headerView;

    /**
     * The constructor dereferences ApplicationLoader.getSession() directly, so a session must
     * exist when the adapter is built, or construction throws.
     */
    public MobcastAdapter(Context context, ArrayList<Mobcast> mobcasts, View headerView, boolean hasHeader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mobcasts = mobcasts;
        this.headerView = headerView;
        this.imageLoader = ApplicationLoader.getImageLoader();
        this.hasHeader = hasHeader;
        this.fontSize = ApplicationLoader.getSession().getAppTheme();
    }

    /**
     * Fills a text row. The title view gets getWriter, the by view getLink, the view-count view
     * getRegDate, the like-count view getModDate and the summary getContent. No attached file is
     * read, so an item with an empty file list binds fully here.
     */
    private void bindTextHolder(final RecyclerView.ViewHolder holder, int position) {

        try {
            // The index is already shifted past the header rows by onBindViewHolder. An index
            // outside the list throws IndexOutOfBoundsException, which the catch below logs,
            // leaving the recycled row showing its previous item.
            Mobcast mobcast = mobcasts.get(position);
            ((TextViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((TextViewHolder) holder).byText.setText(mobcast.getLink());
            ((TextViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((TextViewHolder) holder).likeCountText.setText(mobcast.getModDate());
            ((TextViewHolder) holder).summaryText.setText(mobcast.getContent());

            // An unpinned item gets the focused icon and a pinned one the normal icon. Both
            // branches set a drawable, so a recycled row never keeps the icon of the item it
            // showed before.
            if (!mobcast.isPinned()) {
                ((TextViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_text_focused));
            } else {
                ((TextViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_text_normal));
            }

            // isNotice picks the like style: false gives the toolbar_background colour with
            // bitmap_item_like, true gives red with bitmap_item_like_done. The four arguments are
            // left, top, right and bottom resource ids, and 0 leaves a side without a drawable.
            if (!mobcast.isNotice()) {
                ((TextViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((TextViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((TextViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((TextViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // TextUtils.isEmpty is true for both null and "", so either hides the link icon. GONE
            // also removes it from layout, rather than leaving a blank gap as INVISIBLE would.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((TextViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((TextViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            // Runs after all texts and icons are set and receives the row's shared views together
            // with fontSize, the literal 8 and isPinned. Each binder passes its own literal: text
            // 8, video 1, live stream 9, image 0, audio 2, doc 3, pdf 4, ppt 5, xls 6, interactive
            // 24, feedback 10.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((TextViewHolder) holder).readView,
                    ((TextViewHolder) holder).lineView,
                    ((TextViewHolder) holder).rootLayout,
                    ((TextViewHolder) holder).titleText,
                    ((TextViewHolder) holder).byText,
                    ((TextViewHolder) holder).indicatorImage,
                    8, mobcast.isPinned());


        } catch (Exception ex) {
            // Only the exception's toString is logged, with no stack trace. Views set before the
            // failing step keep their new values and the rest keep the recycled ones.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills a video row with the same header fields as a text row, minus the summary, then the
     * duration and a thumbnail from the first attached file. With no files, get(0) throws at the
     * duration step, so applyTimelineStyle and the thumbnail are skipped and only the logged error
     * remains.
     */
    private void bindVideoHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // Same data index rule as in bindTextHolder: onBindViewHolder has already removed the
            // header rows.
            Mobcast mobcast = mobcasts.get(position);
            ((VideoViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((VideoViewHolder) holder).byText.setText(mobcast.getLink());
            ((VideoViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((VideoViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // The video icon pair follows the same rule as text rows: focused for unpinned, normal
            // for pinned.
            if (!mobcast.isPinned()) {
                ((VideoViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_video_focused));
            } else {
                ((VideoViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_video_normal));
            }

            // Same like-count styling as every other row type except that the fields belong to
            // VideoViewHolder.
            if (!mobcast.isNotice()) {
                ((VideoViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((VideoViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((VideoViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((VideoViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // An empty or null region hides the link icon; any other value shows it.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((VideoViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            // When the duration is empty the text view is cleared, so a recycled row does not keep
            // the duration of the item it showed before.
            if (!TextUtils.isEmpty(mobcast.getFiles().get(0).getDuration())) {
                ((VideoViewHolder) holder).durationText.setText(mobcast.getFiles().get(0).getDuration());
            } else {
                ((VideoViewHolder) holder).durationText.setText("");
            }

            // Passes the literal 1 with the pin state. This call runs before the thumbnail code,
            // so a failure while loading the thumbnail leaves the row already styled.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((VideoViewHolder) holder).readView,
                    ((VideoViewHolder) holder).lineView,
                    ((VideoViewHolder) holder).rootLayout,
                    ((VideoViewHolder) holder).titleText,
                    ((VideoViewHolder) holder).byText,
                    ((VideoViewHolder) holder).indicatorImage,
                    1, mobcast.isPinned());

            // a thumbnail already stored locally is shown directly, otherwise it is loaded and then saved
            final String fileUrl = mobcast.getFiles().get(0).getThumbnailPath();
            // fileExists decides the branch from the stored thumbnail path. The same string is
            // parsed as a Uri for setImageURI, so the path must be something that setImageURI can
            // open.
            if (AppUtils.fileExists(fileUrl)) {
                // A recycled thumbnail view may still have a download running for an earlier item.
                // Cancelling it first keeps that late result from replacing the local image set
                // just below, and the progress wheel is hidden since no load remains.
                imageLoader.cancelDisplayTask(((VideoViewHolder) holder).thumbnailImage);
                ((VideoViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                ((VideoViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).playImage.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).thumbnailImage.setImageURI(Uri.parse(fileUrl));
            } else {
                // No local copy, so the image is fetched from the first file's thumbnail link. The
                // listener captures the final holder, and its callbacks may arrive after the
                // holder has been rebound to a different item.
                imageLoader.displayImage(mobcast.getFiles().get(0).getThumbnailLink(), ((VideoViewHolder) holder).thumbnailImage, new ImageLoadingListener() {
                    // While loading, the progress wheel is shown and both the thumbnail and the
                    // play icon are hidden until one of the other callbacks restores them.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((VideoViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) holder).thumbnailImage.setVisibility(View.GONE);
                        ((VideoViewHolder) holder).playImage.setVisibility(View.GONE);
                    }

                    // onLoadingFailed restores the thumbnail and play icon and puts
                    // the placeholder drawable in the thumbnail.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((VideoViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((VideoViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) holder).playImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) holder).thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                    }

                    // ImageLoader puts the bitmap into the view itself. Here only visibility is
                    // restored, and the bitmap is saved to fileUrl, the same path fileExists
                    // tests, so a later bind can take the local branch if the save succeeds.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((VideoViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((VideoViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) holder).playImage.setVisibility(View.VISIBLE);
                        // fileUrl was captured before the load began, so the bitmap is saved under
                        // the path of the item this bind started for, even if the holder has since
                        // moved on.
                        AppUtils.saveBitmap(loadedImage, fileUrl);
                    }

                    // Sets the same visible state as a failure, placeholder included, but only
                    // when the loader still has a URI registered for the thumbnail view.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // After cancelDisplayTask in the local-file branch the loader holds no URI
                        // for this view. Returning early then keeps the placeholder from covering
                        // the local image already shown.
                        if (imageLoader.getLoadingUriForView(((VideoViewHolder) holder).thumbnailImage) == null) {
                            return;
                        }
                        ((VideoViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((VideoViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) holder).playImage.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) holder).thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                    }
                });
            }


        } catch (Exception ex) {
            // Any exception in this method, including a missing first file, ends here and is only
            // logged.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills a live stream row. Unlike the video row there is no progress wheel, the play icon and
     * duration view are not touched, and a failed or cancelled load shows livestream_thumbnail
     * rather than placeholder_icon.
     */
    private void bindLiveStreamHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // The data index arrives already shifted by onBindViewHolder.
            Mobcast mobcast = mobcasts.get(position);
            ((LiveStreamViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((LiveStreamViewHolder) holder).byText.setText(mobcast.getLink());
            ((LiveStreamViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((LiveStreamViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // Chooses between ic_live_stream_focused for unpinned items and ic_live_stream_normal
            // for pinned ones.
            if (!mobcast.isPinned()) {
                ((LiveStreamViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_stream_focused));
            } else {
                ((LiveStreamViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_stream_normal));
            }

            // Like-count colour and drawable follow isNotice exactly as in the other binders.
            if (!mobcast.isNotice()) {
                ((LiveStreamViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((LiveStreamViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((LiveStreamViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((LiveStreamViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // A null or empty region hides the link icon; a non-empty one shows it.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((LiveStreamViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((LiveStreamViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }


            // Passes the literal 9 with the pin state; it runs before any file is read.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((LiveStreamViewHolder) holder).readView,
                    ((LiveStreamViewHolder) holder).lineView,
                    ((LiveStreamViewHolder) holder).rootLayout,
                    ((LiveStreamViewHolder) holder).titleText,
                    ((LiveStreamViewHolder) holder).byText,
                    ((LiveStreamViewHolder) holder).indicatorImage,
                    9, mobcast.isPinned());


            // Reading the first file happens here, after styling. With an empty file list the
            // exception skips the thumbnail entirely, so a recycled row keeps its earlier picture.
            final String fileUrl = mobcast.getFiles().get(0).getThumbnailPath();
            // A stored copy at the thumbnail path is shown directly and no network load starts.
            if (AppUtils.fileExists(fileUrl)) {
                // Stops any load still running for this view from an earlier item before the local
                // image is set, so the older result cannot overwrite it.
                imageLoader.cancelDisplayTask(((LiveStreamViewHolder) holder).thumbnailImage);
                ((LiveStreamViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                ((LiveStreamViewHolder) holder).thumbnailImage.setImageURI(Uri.parse(fileUrl));
            } else {
                // Fetches the thumbnail link of the first file. The callbacks below only toggle
                // the thumbnail view, as this holder has no progress wheel.
                imageLoader.displayImage(mobcast.getFiles().get(0).getThumbnailLink(), ((LiveStreamViewHolder) holder).thumbnailImage, new ImageLoadingListener() {
                    // The thumbnail stays hidden from the start of loading until completion,
                    // failure or cancellation makes it visible again.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((LiveStreamViewHolder) holder).thumbnailImage.setVisibility(View.GONE);
                    }

                    // On failure the row shows the livestream_thumbnail drawable instead of the
                    // missing image.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((LiveStreamViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                        ((LiveStreamViewHolder) holder).thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                    }

                    // The loader has already set the bitmap; this makes the view visible and
                    // stores the image for later binds.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((LiveStreamViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                        // Saved under fileUrl, the path checked by fileExists above, which lets a
                        // later bind skip the download if the save succeeds.
                        AppUtils.saveBitmap(loadedImage, fileUrl);
                    }

                    // A cancelled load falls back to livestream_thumbnail unless the guard below
                    // returns first.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A null loading URI means the task was cancelled through
                        // cancelDisplayTask on the local-file path, so the local image is left in
                        // place.
                        if (imageLoader.getLoadingUriForView(((LiveStreamViewHolder) holder).thumbnailImage) == null) {
                            return;
                        }
                        ((LiveStreamViewHolder) holder).thumbnailImage.setVisibility(View.VISIBLE);
                        ((LiveStreamViewHolder) holder).thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                    }
                });
            }

        } catch (Exception ex) {
            // Failures in this binder are logged with toString only; the row is not cleared.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills an image row. The picture goes into mainImage, but its source is still the first
     * file's thumbnail path or thumbnail link, and the focused and normal indicator drawables are
     * the image variants.
     */
    private void bindImageHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // The data index was computed by onBindViewHolder, so this method can be called only
            // with positions inside the mobcast list.
            Mobcast mobcast = mobcasts.get(position);
            ((ImageViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((ImageViewHolder) holder).byText.setText(mobcast.getLink());
            ((ImageViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((ImageViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // Unpinned items get ic_mobcast_image_focus, pinned ones ic_mobcast_image_normal.
            if (!mobcast.isPinned()) {
                ((ImageViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_image_focus));
            } else {
                ((ImageViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_image_normal));
            }

            // The like-count styling is identical to the other binders; only the holder cast
            // differs.
            if (!mobcast.isNotice()) {
                ((ImageViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((ImageViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((ImageViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((ImageViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Link icon visibility depends only on whether getRegion is empty.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((ImageViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((ImageViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            // Passes the literal 0 with the pin state. Styling happens before the file lookup, so
            // an item without files is still styled.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((ImageViewHolder) holder).readView,
                    ((ImageViewHolder) holder).lineView,
                    ((ImageViewHolder) holder).rootLayout,
                    ((ImageViewHolder) holder).titleText,
                    ((ImageViewHolder) holder).byText,
                    ((ImageViewHolder) holder).indicatorImage,
                    0, mobcast.isPinned());


            // The first file is read here; an empty file list throws and the catch at the end logs
            // it.
            final String fileUrl = mobcast.getFiles().get(0).getThumbnailPath();
            // A local copy is shown without any network work; the progress wheel is hidden because
            // no load is pending.
            if (AppUtils.fileExists(fileUrl)) {
                // Cancels a load that a recycled mainImage may still have from an earlier item, so
                // it cannot replace the local picture afterwards.
                imageLoader.cancelDisplayTask(((ImageViewHolder) holder).mainImage);
                ((ImageViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                ((ImageViewHolder) holder).mainImage.setVisibility(View.VISIBLE);
                ((ImageViewHolder) holder).mainImage.setImageURI(Uri.parse(fileUrl));
            } else {
                // Starts a download of the thumbnail link into mainImage with callbacks that move
                // the row between loading and loaded states.
                imageLoader.displayImage(mobcast.getFiles().get(0).getThumbnailLink(), ((ImageViewHolder) holder).mainImage, new ImageLoadingListener() {
                    // While loading, the progress wheel replaces mainImage in the layout.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImageViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) holder).mainImage.setVisibility(View.GONE);
                    }

                    // A failure shows mainImage again with placeholder_icon in it and hides the
                    // wheel.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImageViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((ImageViewHolder) holder).mainImage.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) holder).mainImage.setImageResource(R.drawable.placeholder_icon);
                    }

                    // The loader has already set the bitmap into mainImage; the callback swaps the
                    // wheel for the image and keeps a copy.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((ImageViewHolder) holder).mainImage.setVisibility(View.VISIBLE);
                        // Stored under the same path that fileExists checks, so a later bind of
                        // this item can show it locally if the save succeeded.
                        AppUtils.saveBitmap(loadedImage, fileUrl);
                    }

                    // Treated like a failure, showing the placeholder, unless the guard returns
                    // first.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // No URI for the view means the load was cancelled by the local-file
                        // branch, which has already set the right image.
                        if (imageLoader.getLoadingUriForView(((ImageViewHolder) holder).mainImage) == null) {
                            // Leaves the view exactly as the local-file branch set it.
                            return;
                        }
                        ((ImageViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((ImageViewHolder) holder).mainImage.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) holder).mainImage.setImageResource(R.drawable.placeholder_icon);
                    }
                });
            }

        } catch (Exception ex) {
            // Any exception, including a missing first file, stops the bind here and is only
            // logged.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills an audio row: the header fields, then the first file's duration, the content as
     * summary and the first file's name. detailFileTypeImage is found by the holder but not set
     * here.
     */
    private void bindAudioHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // The data index already excludes header rows.
            Mobcast mobcast = mobcasts.get(position);
            ((AudioViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((AudioViewHolder) holder).byText.setText(mobcast.getLink());
            ((AudioViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((AudioViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // Unpinned items get ic_mobcast_audio_focused, pinned ones ic_mobcast_audio_normal.
            if (!mobcast.isPinned()) {
                ((AudioViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_audio_focused));
            } else {
                ((AudioViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_audio_normal));
            }

            // Like-count colour and left drawable follow isNotice, as in the other binders.
            if (!mobcast.isNotice()) {
                ((AudioViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((AudioViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((AudioViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((AudioViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // An empty or null region hides the link icon.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((AudioViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((AudioViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            // If the duration is empty, the detail text is cleared.
            if (!TextUtils.isEmpty(mobcast.getFiles().get(0).getDuration())) {
                ((AudioViewHolder) holder).detailFileInfoDetailText.setText(mobcast.getFiles().get(0).getDuration());
            } else {
                ((AudioViewHolder) holder).detailFileInfoDetailText.setText("");
            }

            ((AudioViewHolder) holder).summaryText.setText(mobcast.getContent());
            ((AudioViewHolder) holder).detailFileInfoNameText.setText(mobcast.getFiles().get(0).getFileName());

            // Passes the literal 2. Because the duration step reads get(0) first, an item with no
            // files throws before the summary, file name and this styling call, and all three keep
            // recycled values.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((AudioViewHolder) holder).readView,
                    ((AudioViewHolder) holder).lineView,
                    ((AudioViewHolder) holder).rootLayout,
                    ((AudioViewHolder) holder).titleText,
                    ((AudioViewHolder) holder).byText,
                    ((AudioViewHolder) holder).indicatorImage,
                    2, mobcast.isPinned());


        } catch (Exception ex) {
            // The exception is logged and the partly bound row is left as is.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Binds a PDF row. The first file's name and getPages fill the two detail lines. With no
     * files, get(0) throws after the header fields are set and the error is logged.
     */
    private void bindPdfHolder(final RecyclerView.ViewHolder holder, int position) {
        // The whole bind is wrapped so that an index or file error ends in the log instead of
        // crashing the list.
        try {

            // The data index was shifted past the header rows by onBindViewHolder.
            Mobcast mobcast = mobcasts.get(position);
            ((PdfViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((PdfViewHolder) holder).byText.setText(mobcast.getLink());
            ((PdfViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((PdfViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // The PDF icon pair: focused for unpinned items, normal for pinned ones.
            if (!mobcast.isPinned()) {
                ((PdfViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_pdf_focused));
            } else {
                ((PdfViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_pdf_normal));
            }

            // The same isNotice styling as the other binders: toolbar_background and
            // bitmap_item_like, or red and bitmap_item_like_done.
            if (!mobcast.isNotice()) {
                ((PdfViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((PdfViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((PdfViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((PdfViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // The link icon is shown only when getRegion is non-empty.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((PdfViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((PdfViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            ((PdfViewHolder) holder).detailFileInfoNameText.setText(mobcast.getFiles().get(0).getFileName());
            ((PdfViewHolder) holder).detailFileInfoDetailText.setText(mobcast.getFiles().get(0).getPages());

            // Passes the literal 4. It runs after both file reads, so an item without files is not
            // styled.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((PdfViewHolder) holder).readView,
                    ((PdfViewHolder) holder).lineView,
                    ((PdfViewHolder) holder).rootLayout,
                    ((PdfViewHolder) holder).titleText,
                    ((PdfViewHolder) holder).byText,
                    ((PdfViewHolder) holder).indicatorImage,
                    4, mobcast.isPinned());


        } catch (Exception ex) {
            // Only the exception's toString reaches the log.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills a PPT row exactly as a PDF row is filled: header fields, first file's name and
     * getPages in the two detail views, then styling with the literal 5. With no files, get(0)
     * throws before styling and the error is logged.
     */
    private void bindPptHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // The data index arrives already shifted by onBindViewHolder.
            Mobcast mobcast = mobcasts.get(position);
            ((PptViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((PptViewHolder) holder).byText.setText(mobcast.getLink());
            ((PptViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((PptViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // The PPT icon pair, chosen by the pin state.
            if (!mobcast.isPinned()) {
                ((PptViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_ppt_focused));
            } else {
                ((PptViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_ppt_normal));
            }

            // The like-count styling follows isNotice as everywhere else.
            if (!mobcast.isNotice()) {
                ((PptViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((PptViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((PptViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((PptViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Link icon visibility follows whether the region text is empty.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((PptViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((PptViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            ((PptViewHolder) holder).detailFileInfoNameText.setText(mobcast.getFiles().get(0).getFileName());
            ((PptViewHolder) holder).detailFileInfoDetailText.setText(mobcast.getFiles().get(0).getPages());

            // Passes the literal 5 with the pin state.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((PptViewHolder) holder).readView,
                    ((PptViewHolder) holder).lineView,
                    ((PptViewHolder) holder).rootLayout,
                    ((PptViewHolder) holder).titleText,
                    ((PptViewHolder) holder).byText,
                    ((PptViewHolder) holder).indicatorImage,
                    5, mobcast.isPinned());


        } catch (Exception ex) {
            // Failures are logged with toString only.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills a DOC row with the same steps as the PDF and PPT rows; the icons are the doc variants
     * and the styling literal is 3. Both detail views read the first file, so that file must exist
     * for styling to run.
     */
    private void bindDocHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // The data index excludes header rows.
            Mobcast mobcast = mobcasts.get(position);
            ((DocViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((DocViewHolder) holder).byText.setText(mobcast.getLink());
            ((DocViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((DocViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // Unpinned items get ic_mobcast_doc_focus, pinned ones ic_mobcast_doc_normal.
            if (!mobcast.isPinned()) {
                ((DocViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_doc_focus));
            } else {
                ((DocViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_doc_normal));
            }

            // The like-count styling is the same two-way switch on isNotice.
            if (!mobcast.isNotice()) {
                ((DocViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((DocViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((DocViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((DocViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // A null or empty region hides the link icon.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((DocViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((DocViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            ((DocViewHolder) holder).detailFileInfoNameText.setText(mobcast.getFiles().get(0).getFileName());
            ((DocViewHolder) holder).detailFileInfoDetailText.setText(mobcast.getFiles().get(0).getPages());

            // Passes the literal 3 and runs only if both file reads above succeeded.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((DocViewHolder) holder).readView,
                    ((DocViewHolder) holder).lineView,
                    ((DocViewHolder) holder).rootLayout,
                    ((DocViewHolder) holder).titleText,
                    ((DocViewHolder) holder).byText,
                    ((DocViewHolder) holder).indicatorImage,
                    3, mobcast.isPinned());

        } catch (Exception ex) {
            // Only the exception's toString is logged.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills rows of view type 9. getMobcastViewType returns 9 for every category it does not list,
     * so this binder handles every item whose category matches none of the named strings. It uses
     * the same file-detail steps as PDF with the literal 6.
     */
    private void bindXlsHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // The data index excludes header rows.
            Mobcast mobcast = mobcasts.get(position);
            ((XlsViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((XlsViewHolder) holder).byText.setText(mobcast.getLink());
            ((XlsViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((XlsViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // The XLS icon pair, chosen by the pin state.
            if (!mobcast.isPinned()) {
                ((XlsViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_xls_focused));
            } else {
                ((XlsViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_xls_normal));
            }

            // The like-count styling follows isNotice.
            if (!mobcast.isNotice()) {
                ((XlsViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((XlsViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((XlsViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((XlsViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // The link icon shows only for a non-empty region.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((XlsViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((XlsViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }

            ((XlsViewHolder) holder).detailFileInfoNameText.setText(mobcast.getFiles().get(0).getFileName());
            ((XlsViewHolder) holder).detailFileInfoDetailText.setText(mobcast.getFiles().get(0).getPages());

            // Passes the literal 6 with the pin state.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((XlsViewHolder) holder).readView,
                    ((XlsViewHolder) holder).lineView,
                    ((XlsViewHolder) holder).rootLayout,
                    ((XlsViewHolder) holder).titleText,
                    ((XlsViewHolder) holder).byText,
                    ((XlsViewHolder) holder).indicatorImage,
                    6, mobcast.isPinned());


        } catch (Exception ex) {
            // Any exception ends the bind with a log line only.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Fills an interactive row: header fields plus the content as summary. No attached file is
     * read, so an empty file list does not stop the bind.
     */
    private void bindInteractiveHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // The data index excludes header rows.
            Mobcast mobcast = mobcasts.get(position);
            ((InteractiveViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((InteractiveViewHolder) holder).byText.setText(mobcast.getLink());
            ((InteractiveViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((InteractiveViewHolder) holder).likeCountText.setText(mobcast.getModDate());
            ((InteractiveViewHolder) holder).summaryText.setText(mobcast.getContent());

            // The interactive icon pair: ic_mobcast_interactive_read_focused for unpinned items,
            // the normal variant for pinned ones.
            if (!mobcast.isPinned()) {
                ((InteractiveViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_interactive_read_focused));
            } else {
                ((InteractiveViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_interactive_read_normal));
            }


            // The like-count styling follows isNotice.
            if (!mobcast.isNotice()) {
                ((InteractiveViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((InteractiveViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((InteractiveViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((InteractiveViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Link icon visibility depends on the region being empty or not.
            if (TextUtils.isEmpty(mobcast.getRegion())) {
                ((InteractiveViewHolder) holder).linkImage.setVisibility(View.GONE);
            } else {
                ((InteractiveViewHolder) holder).linkImage.setVisibility(View.VISIBLE);
            }


            // Passes the literal 24 with the pin state.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((InteractiveViewHolder) holder).readView,
                    ((InteractiveViewHolder) holder).lineView,
                    ((InteractiveViewHolder) holder).rootLayout,
                    ((InteractiveViewHolder) holder).titleText,
                    ((InteractiveViewHolder) holder).byText,
                    ((InteractiveViewHolder) holder).indicatorImage,
                    24, mobcast.isPinned());

        } catch (Exception ex) {
            // Only the exception's toString is logged.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * Binds a feedback row. The link icon is always hidden, whatever getRegion holds. The first
     * file carries the question text in getPages and the estimated minutes in getFileName.
     */
    private void bindFeedbackHolder(final RecyclerView.ViewHolder holder, int position) {
        // The outer try covers the whole bind; the inner one below covers only the estimated-time
        // block.
        try {

            // The data index excludes header rows.
            Mobcast mobcast = mobcasts.get(position);
            ((FeedbackViewHolder) holder).titleText.setText(mobcast.getWriter());
            ((FeedbackViewHolder) holder).byText.setText(mobcast.getLink());

            ((FeedbackViewHolder) holder).linkImage.setVisibility(View.GONE);

            ((FeedbackViewHolder) holder).viewCountText.setText(mobcast.getRegDate());
            ((FeedbackViewHolder) holder).likeCountText.setText(mobcast.getModDate());

            // The feedback icon pair, chosen by the pin state.
            if (!mobcast.isPinned()) {
                ((FeedbackViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                ((FeedbackViewHolder) holder).indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }


            ((FeedbackViewHolder) holder).detailQuestionText.setText(mobcast.getFiles().get(0).getPages());

            // Runs after the question text is read from the first file. With no files, the get(0)
            // above throws first, so this styling, the estimated time and applyTimelineStyle are
            // all skipped.
            if (!mobcast.isNotice()) {
                ((FeedbackViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                ((FeedbackViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((FeedbackViewHolder) holder).likeCountText.setTextColor(context.getResources().getColor(R.color.red));
                ((FeedbackViewHolder) holder).likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Catches failures in the estimated-time block on its own so that applyTimelineStyle
            // still runs after them.
            try {
                // Empty, null or "0" hides the whole estimated layout. Any other value is shown
                // with fixed words around it, so "15" becomes "Estimated Time : 15 minutes". The
                // value is not parsed, so it is displayed as it is.
                if (TextUtils.isEmpty(mobcast.getFiles().get(0).getFileName()) || mobcast.getFiles().get(0).getFileName().equalsIgnoreCase("0")) {
                    ((FeedbackViewHolder) holder).estimatedLayout.setVisibility(View.GONE);
                } else {
                    ((FeedbackViewHolder) holder).estimatedLayout.setVisibility(View.VISIBLE);
                    ((FeedbackViewHolder) holder).detailEstimatedTimeText.setText("Estimated Time : " + mobcast.getFiles().get(0).getFileName()+" minutes");
                }
            } catch (Exception ex) {
                // Logged only; the layout keeps whatever visibility it had before.
                Logger.log(TAG, ex.toString());
            }


            // Passes the literal 10 with the pin state. It is reached even when the estimated-time
            // block failed.
            FileIconHelper.applyTimelineStyle(context,
                    fontSize,
                    ((FeedbackViewHolder) holder).readView,
                    ((FeedbackViewHolder) holder).lineView,
                    ((FeedbackViewHolder) holder).rootLayout,
                    ((FeedbackViewHolder) holder).titleText,
                    ((FeedbackViewHolder) holder).byText,
                    ((FeedbackViewHolder) holder).indicatorImage,
                    10,
                    mobcast.isPinned());

        } catch (Exception ex) {
            // Reached when the mobcast index or the first file is missing, for example; the row is
            // left partly bound.
            Logger.log(TAG, ex.toString());
        }
    }

    /**
     * The row count is the list size plus the header rows: for example, 5 mobcasts give 5 rows
     * without headerView, 6 with headerView, and 7 with headerView and hasHeader. hasHeader has no
     * effect while headerView is null.
     */
    @Override
    public int getItemCount() {

        // Without a header view there is no offset at all, matching the first branches of
        // getItemViewType and onBindViewHolder.
        if (headerView == null) {
            return mobcasts.size();
        } else if (!hasHeader) {
            // One header row, view type 0, placed before the data.
            return mobcasts.size() + 1;
        } else {
            // Two header rows, types 0 and 14, before the data.
            return mobcasts.size() + 2;
        }
    }

    /**
     * Maps the category of the item at a data index, not an adapter position, to a view type,
     * comparing case-insensitively. The values 0 and 14 are never returned here, which keeps them
     * free for the header rows. A null category throws NullPointerException from equalsIgnoreCase.
     */
    public int getMobcastViewType(int position) {

        // Each branch reads get(position).getCategory() again; the order of checks decides the
        // first match, so "TEXT" and "text" both give 1.
        if (mobcasts.get(position).getCategory().equalsIgnoreCase("text")) {
            return 1;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("news")) {
            return 2;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("image")) {
            return 3;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("video")) {
            return 4;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("audio")) {
            return 5;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("doc")) {
            return 6;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("pdf")) {
            return 7;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("ppt")) {
            return 8;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("feedback")) {
            return 10;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("livestreamyoutube")) {
            return 11;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("footer")) {
            return 12;
        } else if (mobcasts.get(position).getCategory().equalsIgnoreCase("interactive")) {
            return 13;
        }
        // Any other category, including an empty one, gives 9, which onCreateViewHolder turns into
        // an XlsViewHolder.
        return 9;
    }

    // the leading header row uses view type 0, and the second one (when hasHeader is set) 14
    @Override
    public int getItemViewType(int position) {

        // This offset must match getItemCount and onBindViewHolder. With one header row, row 1
        // maps to list index 0. With two header rows, row 2 maps to index 0. Row 0 reports view
        // type 0 and row 1 type 14, as a view can sit in one row only.
        if (headerView == null) {
            // Without a header view the adapter position is the data index.
            return getMobcastViewType(position);
        }
        // One header row: only row 0 is the header, and each later row maps to position minus 1.
        if (!hasHeader) {
            // Row 0 is type 0; with 3 mobcasts, rows 1 to 3 use data indices 0 to 2.
            switch (position) {
                case 0:
                    return 0;
                default:
                    return getMobcastViewType(position - 1);
            }
        } else {
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 14;
                // Rows from 2 on map to position minus 2; with 3 mobcasts and 5 rows, row 4 reads
                // data index 2.
                default:
                    return getMobcastViewType(position - 2);
            }
        }
    }

    /**
     * Each view type from 1 to 13 inflates its own layout. The inflate calls pass parent for
     * layout parameters but do not attach, since the RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        switch (viewType) {

            case 1:
                // Type 1, returned for category "text".
                return new TextViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_text, parent, false));
            case 2:
                // Type 2, for "news". onBindViewHolder has no binding for this holder, so the row
                // shows its layout as inflated.
                return new NewsViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_news, parent, false));
            case 3:
                return new ImageViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_image, parent, false));
            case 4:
                return new VideoViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_video, parent, false));
            case 5:
                return new AudioViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_audio, parent, false));
            case 6:
                return new DocViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_doc, parent, false));
            case 7:
                return new PdfViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_pdf, parent, false));
            case 8:
                return new PptViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_ppt, parent, false));
            case 9:
                // Type 9 is also the default for unmatched categories, so XLS layouts appear for
                // them.
                return new XlsViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_xls, parent, false));
            case 10:
                return new FeedbackViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_feedback, parent, false));
            case 11:
                return new LiveStreamViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_livestream, parent, false));
            case 12:
                // Type 12, for category "footer". This holder has no click listeners and nothing
                // is bound into it.
                return new FooterViewHolder(inflater.inflate(R.layout.layout_footerview, parent, false));
            case 13:
                return new InteractiveViewHolder(inflater.inflate(R.layout.item_recycler_mobcast_interactive, parent, false));
            // Types 0 and 14 land here, as would any value outside 1 to 13.
            default:
                // Header row 0 wraps headerView instead of inflating a layout; header row 1 gets a
                // blank view of its own, since headerView can be attached once only.
                return new EmptyViewHolder(viewType == 14 ? new View(context) : headerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Removes the header rows from the adapter position. With headerView set and hasHeader
        // true, position 5 gives data index 3; with hasHeader false it gives 4.
        int dataPosition = headerView == null ? position : (hasHeader ? position - 2 : position - 1);

        // Dispatches on the holder's class, which onCreateViewHolder chose from the view type. The
        // holder classes do not extend one another, so the order of checks does not change the
        // result. An EmptyViewHolder matches no branch and is left untouched.
        if (holder instanceof TextViewHolder) {
            bindTextHolder(holder, dataPosition);
        } else if (holder instanceof ImageViewHolder) {
            bindImageHolder(holder, dataPosition);
        } else if (holder instanceof VideoViewHolder) {
            bindVideoHolder(holder, dataPosition);
        } else if (holder instanceof AudioViewHolder) {
            bindAudioHolder(holder, dataPosition);
        } else if (holder instanceof PdfViewHolder) {
            bindPdfHolder(holder, dataPosition);
        } else if (holder instanceof DocViewHolder) {
            bindDocHolder(holder, dataPosition);
        } else if (holder instanceof PptViewHolder) {
            bindPptHolder(holder, dataPosition);
        } else if (holder instanceof XlsViewHolder) {
            bindXlsHolder(holder, dataPosition);
        } else if (holder instanceof FeedbackViewHolder) {
            bindFeedbackHolder(holder, dataPosition);
        } else if (holder instanceof LiveStreamViewHolder) {
            bindLiveStreamHolder(holder, dataPosition);
        } else if (holder instanceof InteractiveViewHolder) {
            bindInteractiveHolder(holder, dataPosition);
        } else if (holder instanceof FooterViewHolder) {
            // nothing to bind
        } else if (holder instanceof NewsViewHolder) {
            // nothing to bind
        }
    }

    /**
     * Stores the listener used by every holder with click handling; passing null stops click
     * delivery.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.clickListener = listener;
    }

    /**
     * Stores the long-click listener; with null, long presses are still consumed but reported to
     * nobody.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Replaces the list by reference, then calls notifyDataSetChanged().
     */
    public void setMobcasts(ArrayList<Mobcast> mobcasts) {
        this.mobcasts = mobcasts;
        notifyDataSetChanged();
    }

    /**
     * Called with the holder's root layout. The position argument is the holder's getAdapterPosition() at the
     * moment of the click.
     */
    public interface OnItemClickListener {
        /**
         * Receives the adapter position, which counts header rows, so a listener indexing mobcasts
         * must subtract 1 or 2 when headerView is set.
         */
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * Same position rules as OnItemClickListener; called from each holder's onLongClick.
         */
        public void onItemLongClick(View view, int position);
    }


    /**
     * Required by ListHeaderSource.HeaderAwareAdapter. It answers true for row 0 only, whether
     * that row is the header or, when headerView is null, the first mobcast.
     */
    @Override
    public boolean shouldIntercept(int position, RecyclerView recyclerView) {
        return position==0;
    }

    /**
     * Static, as it needs nothing from the adapter. It only wraps the given view: headerView for
     * row 0 or a blank View for row 1.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Holds the views of a text row. It is an inner class so its click handlers can reach the
     * adapter's listener fields.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView linkImage;
        AppCompatTextView summaryText;
        View readView;
        View lineView;

        /**
         * Each findViewById result is cast to a concrete type, so a layout whose view has a
         * different class fails here with ClassCastException when the holder is created.
         */
        public TextViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastTextRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastTextReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastTextLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTextIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTextLinkTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextSummaryTv);

            // The read view is made invisible once, at creation; after that only
            // applyTimelineStyle receives it.
            readView.setVisibility(View.INVISIBLE);
            // Listeners go on rootLayout, not itemView, so the view passed to the callbacks is
            // rootLayout.
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        /**
         * getAdapterPosition counts header rows and can be RecyclerView.NO_POSITION (-1) while the
         * data is changing, so the listener receives that value as it is.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        /**
         * Returns true even without a listener, so a long press never also triggers the ordinary
         * click.
         */
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of a news row. It has no like-count, link or line view, and no bind method
     * fills it, so its texts stay as inflated.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView detailLinkText;
        View readView;


        /**
         * Like the other holders, it hides the read view at creation and routes clicks from
         * rootLayout.
         */
        public NewsViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastNewsRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastNewsReadView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastNewsIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastNewsTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastNewsByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastNewsViewCountTv);
            detailLinkText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastNewsDetailLinkTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of an image row, including the progress wheel that bindImageHolder swaps
     * with mainImage during a download.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ProgressWheel loadingProgress;
        ImageView linkImage;
        ImageView mainImage;
        View readView;
        View lineView;


        /**
         * The found views are stored once and reused on every bind of this holder.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastImageRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastImageReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastImageLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastImageIndicatorImageView);
            mainImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastImageMainImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastImageLinkTv);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerMobcastImageLoadingProgress);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of a video row: thumbnail, play icon and progress wheel change together in
     * bindVideoHolder, and durationText is cleared or filled on each bind.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView thumbnailImage;
        ImageView playImage;
        ProgressWheel loadingProgress;
        ImageView linkImage;
        AppCompatTextView durationText;
        View readView;
        View lineView;


        /**
         * Finds each view by its video-row id.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastVideoRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastVideoReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastVideoLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoIndicatorImageView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoThumbnailImageIv);
            playImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoPlayImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoLinkTv);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoDurationTv);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerMobcastVideoLoadingProgress);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of a live stream row. It has no progress wheel, and playImage and
     * durationText are found but never set by bindLiveStreamHolder.
     */
    public class LiveStreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView thumbnailImage;
        ImageView playImage;
        ImageView linkImage;
        AppCompatTextView durationText;
        View readView;
        View lineView;


        /**
         * Finds each view by its live-row id.
         */
        public LiveStreamViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastLiveRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastLiveReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastLiveLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveIndicatorImageView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveThumbnailImageIv);
            playImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLivePlayImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveLinkTv);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveDurationTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of an audio row. The two detail texts show the first file's name and
     * duration, and detailFileTypeImage keeps whatever the layout sets.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView detailFileTypeImage;
        ImageView linkImage;
        AppCompatTextView detailFileInfoNameText;
        AppCompatTextView detailFileInfoDetailText;
        AppCompatTextView summaryText;
        View readView;
        View lineView;


        /**
         * Finds each view by its audio-row id.
         */
        public AudioViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastAudioRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastAudioReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastAudioLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastAudioIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastAudioDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastAudioLinkTv);
            detailFileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoDetailTv);
            detailFileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoNameTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioSummaryTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of a PDF row; its fields match DocViewHolder, PptViewHolder and
     * XlsViewHolder, each with its own layout ids.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView detailFileTypeImage;
        ImageView linkImage;
        AppCompatTextView detailFileInfoNameText;
        AppCompatTextView detailFileInfoDetailText;
        View readView;
        View lineView;


        /**
         * Finds each view by its PDF-row id.
         */
        public PdfViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastPdfRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastPdfReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastPdfLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPdfIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPdfDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPdfLinkTv);
            detailFileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoDetailTv);
            detailFileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoNameTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of a DOC row with the same fields as the PDF holder.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView detailFileTypeImage;
        ImageView linkImage;
        AppCompatTextView detailFileInfoNameText;
        AppCompatTextView detailFileInfoDetailText;
        View readView;
        View lineView;


        /**
         * Finds each view by its doc-row id.
         */
        public DocViewHolder(View itemView) {
            super(itemView);

            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastDocRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastDocReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastDocLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastDocIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastDocDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastDocLinkTv);
            detailFileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoDetailTv);
            detailFileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoNameTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of a PPT row with the same fields as the PDF holder.
     */
    public class PptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView detailFileTypeImage;
        ImageView linkImage;
        AppCompatTextView detailFileInfoNameText;
        AppCompatTextView detailFileInfoDetailText;
        View readView;
        View lineView;


        /**
         * Finds each view by its ppt-row id.
         */
        public PptViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastPptRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastPptReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastPptLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPptIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPptDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPptLinkTv);
            detailFileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoDetailTv);
            detailFileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoNameTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of an XLS row, created for type 9 and so also for every unmatched category.
     */
    public class XlsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        ImageView detailFileTypeImage;
        ImageView linkImage;
        AppCompatTextView detailFileInfoNameText;
        AppCompatTextView detailFileInfoDetailText;
        View readView;
        View lineView;


        /**
         * Finds each view by its xls-row id.
         */
        public XlsViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastXlsRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastXlsReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastXlsLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastXlsIndicatorImageView);
            detailFileTypeImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastXlsDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastXlsLinkTv);
            detailFileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoDetailTv);
            detailFileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoNameTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the views of a feedback row. linkImage is hidden on every bind, and estimatedLayout
     * wraps the estimated-time text so both hide together.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage, linkImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView detailQuestionText;
        AppCompatTextView detailEstimatedTimeText;
        RelativeLayout estimatedLayout;
        View readView, lineView;


        /**
         * Finds each view by its feedback-row id, including the estimated-time layout that
         * bindFeedbackHolder shows or hides.
         */
        public FeedbackViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastFeedbackReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastFeedbackLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackIndicatorImageView);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackLinkTv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackLikeCountTv);
            detailQuestionText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackDetailQuestionTv);
            detailEstimatedTimeText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackDetailEstimatedTimeTv);
            estimatedLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackEstimatedLayout);
            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the footer row for category "footer". It registers no click listeners, and nothing in
     * the adapter touches progressWheel after it is found.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel progressWheel;

        public FooterViewHolder(View view) {
            super(view);
            progressWheel = (ProgressWheel) view.findViewById(R.id.itemFooterProgressWheel);
        }
    }
    /**
     * Holds the views of an interactive row: the common header views plus a summary text.
     */
    public class  InteractiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout rootLayout;
        ImageView indicatorImage, linkImage;
        AppCompatTextView titleText;
        AppCompatTextView byText;
        AppCompatTextView viewCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView summaryText;
        View readView, lineView;


        /**
         * Finds each view by its interactive-row id, then hides the read view and routes clicks
         * from rootLayout as the other holders do.
         */
        public InteractiveViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastInteractiveReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastInteractiveLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveLikeCountTv);
            linkImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveLinkTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastInteractiveSummaryTv);

            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }
}
