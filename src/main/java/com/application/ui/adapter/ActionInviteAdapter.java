/*
 * Feeds invitee rows, each a name and a round avatar, plus a loading footer, into a RecyclerView.
 * getItemCount, getItemViewType and onBindViewHolder apply the same one-row shift whenever a
 * header view exists, so they must be changed together. An item whose id marks it as the footer
 * gets a progress wheel instead of an invitee row. Avatars load through Picasso: a wheel shows
 * until the load ends, and the placeholder appears on failure or when there is no image URL. Taps
 * on a row's message icon are forwarded to onItemClickListener.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.ActionRead;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.ListHeaderSource;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * Lists invitees after a header row at adapter position 0, when a header view is given. View types
 * are 0 for the header, 1 for an invitee and 2 for the loading footer.
 */
public class ActionInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ListHeaderSource.HeaderAwareAdapter {
    private static final String TAG = ActionInviteAdapter.class.getSimpleName();
    /**
     * Both listeners are public fields with no setters in this class, so callers assign them
     * directly. While one is null, the matching events are dropped.
     */
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy. Footer entries live in it beside real invitees,
     * and changes the caller makes show up after the adapter is notified.
     */
    private ArrayList<ActionRead> items;
    /**
     * When null, there is no header row and adapter positions equal list indexes. Otherwise
     * position 0 is this view and every item moves down by one.
     */
    private View headerView;

    private ImageLoader imageLoader;
    private Drawable placeholder;

    private boolean enabled = false;
    /**
     * Holds the session's app theme value, read once in the constructor and handed to every
     * FileIconHelper styling call. A theme change takes effect only in a newly built adapter.
     */
    private int textSize = 0;

    public ActionInviteAdapter(Context context, ArrayList<ActionRead> items, View headerView) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.headerView = headerView;
        imageLoader = ApplicationLoader.getImageLoader();
        textSize = ApplicationLoader.getSession().getAppTheme();
        // Shown when an invitee has no image URL or when Picasso fails to load one.
        placeholder = this.context.getResources().getDrawable(R.drawable.ic_sample_picture);

    }

    /**
     * position is an index into items, already corrected for the header by onBindViewHolder. A
     * failure anywhere is logged and leaves the row partly bound rather than crashing the list.
     */
    private void bindInviteItem(final RecyclerView.ViewHolder viewHolder, int position) {
        try {
            ActionRead read = items.get(position);
            ((InviteViewHolder) viewHolder).nameText.setText(!TextUtils.isEmpty(read.getName()) ? read.getName() : "Anonymous");
            try {
                if (!TextUtils.isEmpty(read.getImage())) {
                    ((InviteViewHolder) viewHolder).loadingWheel.setVisibility(View.VISIBLE);
                    ((InviteViewHolder) viewHolder).avatar.setVisibility(View.GONE);
                    // The image is scaled to 48 by 48 pixels before it is set on the avatar. The
                    // callback then swaps the wheel back out.
                    com.squareup.picasso.Picasso.with(context).
                            load(read.getImage()).
                            resize(48, 48).into(((InviteViewHolder) viewHolder).avatar, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            ((InviteViewHolder) viewHolder).loadingWheel.setVisibility(View.GONE);
                            ((InviteViewHolder) viewHolder).avatar.setVisibility(View.VISIBLE);
                        }

                        // On a failed load the placeholder replaces whatever image a recycled
                        // holder still showed.
                        @Override
                        public void onError() {
                            ((InviteViewHolder) viewHolder).loadingWheel.setVisibility(View.GONE);
                            ((InviteViewHolder) viewHolder).avatar.setVisibility(View.VISIBLE);
                            ((InviteViewHolder) viewHolder).avatar.setImageDrawable(placeholder);
                        }
                    });
                } else {
                    // A recycled holder may still have a Picasso request running for an earlier
                    // row. Cancelling it stops that image from landing on a row that has no URL.
                    com.squareup.picasso.Picasso.with(context).cancelRequest(((InviteViewHolder) viewHolder).avatar);
                    ((InviteViewHolder) viewHolder).loadingWheel.setVisibility(View.GONE);
                    ((InviteViewHolder) viewHolder).avatar.setVisibility(View.VISIBLE);
                    ((InviteViewHolder) viewHolder).avatar.setImageDrawable(placeholder);
                }
                // Runs for both branches, so rows with and without an image get the same theme
                // styling.
                FileIconHelper.applyUnreadStyleWithWheel(context, textSize, ((InviteViewHolder) viewHolder).inviteView, ((InviteViewHolder) viewHolder).rootLayout,
                        ((InviteViewHolder) viewHolder).nameText, ((InviteViewHolder) viewHolder).loadingWheel, false);
            } catch (Exception e) {
                // The inner catch keeps the already-set name when image loading or styling throws.
                Logger.log(TAG, e.toString());
            }

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    /**
     * Only tints the footer's wheel with the theme value. position is not used because a footer
     * shows no item data.
     */
    private void bindFooter(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            FileIconHelper.setWheelBarColor(textSize, ((InviteFooterViewHolder) viewHolder).progressWheel);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row, and only when headerView is non-null, as in getItemViewType and
        // onBindViewHolder.
        if (headerView == null) {
            return items.size();
        } else {
            return items.size() + 1;
        }
    }

    /**
     * Takes an index into items, not an adapter position. getItemViewType removes the header
     * offset before calling it.
     */
    public int resolveViewType(int position) {

        // an id of "-1000" stands for the loading footer
        if (items.get(position).getId().equalsIgnoreCase("-1000"))
            return 2;
        else
            return 1;

    }

    @Override
    public int getItemViewType(int position) {

        // position 0 holds the header, items follow shifted by one; without a header view there is
        // no shift
        if (headerView == null) {
            return resolveViewType(position);
        } else if (position == 0) {
            return 0;
        } else {
            return resolveViewType(position - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;

        // The view types are 1 for an invitee and 2 for the footer. Every other value, which is 0
        // from getItemViewType, falls to the header.
        switch (i) {

            case 1:
                viewHolder = new InviteViewHolder(inflater.inflate(R.layout.item_recycler_action_invite, viewGroup, false));
                break;

            case 2:

                viewHolder = new InviteFooterViewHolder(inflater.inflate(R.layout.layout_footerview, viewGroup, false));
                break;

            default:

                // Wraps the one headerView instance given to the constructor. getItemViewType
                // returns 0 only when that view is non-null.
                viewHolder = new HeaderViewHolder(headerView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Example: adapter position 1 binds items.get(0), or items.get(1) without a header view.
        // The header at position 0 would give -1, but it is never bound.
        int pos = headerView == null ? position : position - 1;

        if (viewHolder instanceof InviteViewHolder) {
            bindInviteItem(viewHolder, pos);
        } else if (viewHolder instanceof InviteFooterViewHolder) {
            bindFooter(viewHolder, pos);
        }
        // the header view needs no binding
    }


    @Override
    public boolean shouldIntercept(int pos, RecyclerView parent) {
        // Returns true only for adapter position 0, the header row whenever a header view is
        // given.
        return pos == 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    /**
     * Caches the row's child views so binding avoids repeated findViewById calls.
     */
    public class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CircleImageView avatar;

        AppCompatTextView nameText;
        ImageView messageIcon;
        FrameLayout rootLayout;
        ProgressWheel loadingWheel;
        View inviteView;


        public InviteViewHolder(View view) {
            super(view);

            nameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerActionInviteName);
            loadingWheel = (ProgressWheel) view.findViewById(R.id.itemRecyclerActionInviteImageLoadingProgress);
            avatar = (CircleImageView) view.findViewById(R.id.itemRecyclerActionInviteIv);
            messageIcon = (ImageView) view.findViewById(R.id.itemRecyclerActionInviteMessageIv);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerActionInviteRootLayout);
            inviteView = view.findViewById(R.id.itemRecyclerInviteView);
            // Only the message icon gets a click listener. Taps elsewhere on the row do nothing
            // here.
            messageIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition includes the header, so with a header view the item index is one
            // less. It can be RecyclerView.NO_POSITION (-1) while a layout update is pending.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null)
                onItemLongClickListener.onItemLongClick(view, getAdapterPosition());
            // Returning true consumes the long press, so no further long-click handling runs.
            return true;
        }
    }

    /**
     * Holds the header view unchanged. onBindViewHolder skips it, so its content is whatever the
     * caller set.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }


    /**
     * Holds the footer's progress wheel, which bindFooter tints with the theme value.
     */
    public class InviteFooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel progressWheel;

        public InviteFooterViewHolder(View itemView) {
            super(itemView);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
        }
    }
}
