/*
 * Feeds a RecyclerView from a list of ActionRead records using three view types: 0 for the view
 * handed to the constructor, 1 for a normal row and 2 for a progress row. getItemViewType picks
 * the type, onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches on the
 * holder's class after removing the one-row offset. Normal rows show a name, an avatar loaded
 * through Picasso with a wheel shown during the load, and styling from FileIconHelper keyed by the
 * app theme read once from the session. Taps and long presses on a row go to the public listeners
 * with the raw adapter position.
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

import com.application.beans.ActionRead;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.DontPressWithParentImageView;
import com.application.ui.view.ListHeaderSource;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * Lists ActionRead rows after a fixed row 0 built from the view passed in. Rows whose id is
 * "-1000" are drawn as a progress footer. Row n shows actions.get(n - 1), or actions.get(n) when
 * that view is null.
 */
public class ActionLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter {

    private static final String TAG = ActionLikeAdapter.class.getSimpleName();
    /**
     * Receives the adapter position, which still counts row 0 when footerView is set, so position
     * 1 then means actions.get(0). The value can be RecyclerView.NO_POSITION (-1) while a data
     * change is still pending layout.
     */
    public OnItemClickListener clickListener;
    /**
     * Has no setter, so callers assign the field directly; onLongClick consumes the event even
     * while this is null.
     */
    public OnItemLongClickListener longClickListener;
    private boolean isLoading = false;
    /**
     * App theme value from the session, passed to FileIconHelper when binding. Inside
     * onCreateViewHolder the parameter of the same name shadows it, and there it means the row
     * type, not this value.
     */
    private int viewType = 0;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ActionRead> actions;
    /**
     * When non-null, this view fills position 0 and shifts every list index by one; when null
     * there is no extra row at all.
     */
    private View footerView;
    private Drawable placeholder;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public ActionLikeAdapter(Context context, ArrayList<ActionRead> actions, View footerView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.actions = actions;
        this.footerView = footerView;
        imageLoader = ApplicationLoader.getImageLoader();
        viewType = ApplicationLoader.getSession().getAppTheme();
        // Loaded once and shared by every row that has no avatar URL or for which onError runs.
        placeholder = this.context.getResources().getDrawable(R.drawable.ic_sample_picture);
    }

    @Override
    public int getItemCount() {
        // Example: 4 actions with footerView set gives 5 rows, the extra one being position 0;
        // with footerView null, exactly 4.
        return footerView == null ? actions.size() : actions.size() + 1;
    }

    // Position 0 holds the extra view passed to the constructor
    @Override
    public int getItemViewType(int position) {
        if (footerView == null) return getItemKind(position);
        // With footerView set, position 3 asks getItemKind(2), i.e. actions.get(2). Position 0
        // returns 0 without touching the list, so an empty list still yields a valid row 0.
        return position != 0 ? getItemKind(position - 1) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anything other than 1 and 2 falls to the default, which wraps the constructor's view
        // rather than inflating a layout. getItemKind returns only 1 or 2, so the default is
        // reached only for type 0, which exists only when footerView is non-null.
        switch (viewType) {
            case 1: {
                return new LikeViewHolder(inflater.inflate(R.layout.item_recycler_action_like, parent, false));
            }
            case 2: {
                return new FooterViewHolder(inflater.inflate(R.layout.layout_footerview, parent, false));
            }
            default: {
                return new EmptyViewHolder(footerView);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Converts the adapter position to a list index: with footerView set, position 1 binds
        // actions.get(0). EmptyViewHolder matches neither branch, so row 0 is never bound.
        final int index = footerView == null ? position : position - 1;
        if (holder instanceof LikeViewHolder) {
            bindActionView(holder, index);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterView(holder, index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Fills one normal row: the name first, with "Anonymous" for a null or empty one, then the
     * avatar, then styling. The outer catch covers a bad index or a failing getter; the inner
     * catch keeps a Picasso or styling failure from undoing the name already set. Both only log,
     * so a recycled row keeps old content for any step that threw.
     */
    private void bindActionView(final RecyclerView.ViewHolder holder, int position) {
        try {
            final ActionRead action = actions.get(position);

            ((LikeViewHolder) holder).nameView.setText(!TextUtils.isEmpty(action.getName()) ? action.getName() : "Anonymous");

            try {
                // A null or empty image URL skips Picasso and shows the placeholder at once;
                // otherwise the wheel stands in for the avatar until one of the callbacks runs.
                if (!TextUtils.isEmpty(action.getImage())) {
                    ((LikeViewHolder) holder).loadingWheel.setVisibility(View.VISIBLE);
                    ((LikeViewHolder) holder).avatarView.setVisibility(View.GONE);
                    // Requested at 48 x 48. onSuccess only swaps the wheel back for the avatar; onError also
                    // puts the placeholder in.
                    com.squareup.picasso.Picasso.with(context).load(action.getImage()).resize(48, 48).into(((LikeViewHolder) holder).avatarView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            ((LikeViewHolder) holder).loadingWheel.setVisibility(View.GONE);
                            ((LikeViewHolder) holder).avatarView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            ((LikeViewHolder) holder).loadingWheel.setVisibility(View.GONE);
                            ((LikeViewHolder) holder).avatarView.setVisibility(View.VISIBLE);
                            ((LikeViewHolder) holder).avatarView.setImageDrawable(placeholder);
                        }
                    });
                } else {
                    // Cancels any load still pending from an earlier binding of this recycled
                    // holder, so it cannot finish later and replace the placeholder.
                    com.squareup.picasso.Picasso.with(context).cancelRequest(((LikeViewHolder) holder).avatarView);
                    ((LikeViewHolder) holder).loadingWheel.setVisibility(View.GONE);
                    ((LikeViewHolder) holder).avatarView.setVisibility(View.VISIBLE);
                    ((LikeViewHolder) holder).avatarView.setImageDrawable(placeholder);
                }


                // Runs after either avatar branch, with the same theme value and false as the last
                // argument for every row.
                FileIconHelper.applyUnreadStyleWithWheel(context, viewType, ((LikeViewHolder) holder).readView, ((LikeViewHolder) holder).rootLayout, ((LikeViewHolder) holder).nameView, ((LikeViewHolder) holder).loadingWheel, false);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void bindFooterView(final RecyclerView.ViewHolder holder, int position) {
        try {
            // Only tints the progress wheel by theme; the position is not read, as the row carries
            // no item data.
            FileIconHelper.setWheelBarColor(viewType, ((FooterViewHolder) holder).progressWheel);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public void setActions(ArrayList<ActionRead> actions) {
        this.actions = actions;
        // Redraws every row because the new list may differ in size and content; the row-0 offset
        // still applies to it.
        notifyDataSetChanged();
    }

    @Override
    public boolean shouldIntercept(int position, RecyclerView listView) {
        // True only for position 0; when footerView is set that is the EmptyViewHolder row.
        return position == 0;
    }

    // Items with the id "-1000" stand for the loading footer
    public int getItemKind(int position) {
        // position is a list index, so callers subtract the row-0 offset first. The id match
        // ignores case; a null id throws NullPointerException here, which reaches getItemViewType.
        if (actions.get(position).getId().equalsIgnoreCase("-1000")) {
            return 2;
        } else {
            return 1;
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up its child views once per holder so binding avoids repeated searches. It listens for
     * taps on the whole row and on the avatar, and for long presses on the row only.
     */
    public class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        AppCompatTextView nameView;
        CircleImageView avatarView;
        ProgressWheel loadingWheel;
        DontPressWithParentImageView messageIcon;

        FrameLayout rootLayout;
        View readView;

        public LikeViewHolder(View itemView) {
            super(itemView);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerActionLikeName);
            loadingWheel = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerActionLikeImageLoadingProgress);
            avatarView = (CircleImageView) itemView.findViewById(R.id.itemRecyclerActionLikeIv);
            messageIcon = (DontPressWithParentImageView) itemView.findViewById(R.id.itemRecyclerActionLikeMessageIv);

            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerActionLikeRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerLikeView);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the position reflects moves made since
            // the row was bound.
            if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click fires on release,
            // whether or not a listener is set.
            return true;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel progressWheel;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
