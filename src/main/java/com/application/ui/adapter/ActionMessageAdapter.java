/*
 * Feeds a RecyclerView from a list of ActionMessage records, each row showing a sender name, the
 * message text and an avatar. An optional view given to the constructor takes position 0, and
 * records whose id is "-1000" become progress rows; getItemCount, getItemViewType,
 * onBindViewHolder and shouldIntercept all apply the same one-row offset when that view is
 * present. Avatars load through Picasso with a wheel shown meanwhile, and a shared placeholder
 * covers blank URLs and failed loads. Taps and long presses go to the public listeners with the
 * raw adapter position, and setMessages swaps the list and redraws.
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

import com.application.beans.ActionMessage;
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
 * Row types: 0 is the constructor's view, 1 a message row and 2 a progress row. Every list index
 * is the adapter position minus one while footerView is non-null.
 */
public class ActionMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter {

    private static final String TAG = ActionMessageAdapter.class.getSimpleName();
    /**
     * The position passed here counts row 0, so with footerView set the tapped record is
     * messages.get(position - 1).
     */
    public OnItemClickListener clickListener;
    /**
     * No setter exists, so callers assign the field. Long presses are consumed whether or not it
     * is set.
     */
    public OnItemLongClickListener longClickListener;
    private boolean isLoading = false;
    /**
     * Theme code from the session, used only for FileIconHelper styling; onCreateViewHolder's
     * viewType parameter hides it and means the row type there.
     */
    private int viewType = 0;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ActionMessage> messages;
    /**
     * When non-null it is shown as the first row, not the last; most of the position arithmetic
     * below depends on whether it is null.
     */
    private View footerView;
    private Drawable placeholder;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public ActionMessageAdapter(Context context, ArrayList<ActionMessage> messages, View footerView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        this.footerView = footerView;
        imageLoader = ApplicationLoader.getImageLoader();
        viewType = ApplicationLoader.getSession().getAppTheme();
        // Loaded once and shared by every row that has no avatar URL or for which onError runs.
        placeholder = this.context.getResources().getDrawable(R.drawable.ic_sample_picture);
    }

    @Override
    public int getItemCount() {
        // Example: 3 messages plus a non-null footerView yields 4 rows; with footerView null,
        // exactly 3.
        return footerView == null ? messages.size() : messages.size() + 1;
    }

    // Position 0 holds the extra view passed to the constructor
    @Override
    public int getItemViewType(int position) {
        if (footerView == null) return getItemKind(position);
        // Position 0 yields type 0 without reading the list; any other position checks
        // messages.get(position - 1), so position 2 checks the second message.
        return position != 0 ? getItemKind(position - 1) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 inflate fresh layouts; any other type reuses the single constructor view
        // inside an EmptyViewHolder.
        switch (viewType) {
            case 1: {
                return new MessageViewHolder(inflater.inflate(R.layout.item_recycler_action_message, parent, false));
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
        // Shifts past row 0 when there is one. Type-0 holders match neither branch and are never bound.
        final int index = footerView == null ? position : position - 1;
        if (holder instanceof MessageViewHolder) {
            bindMessageView(holder, index);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterView(holder, index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Binds name and message text, then the avatar, then theme styling. A null or empty name
     * becomes "Anonymous" and a null or empty message becomes an empty string, so text from a
     * recycled row never lingers. Exceptions from either try block are only logged, leaving the
     * row partly filled.
     */
    private void bindMessageView(final RecyclerView.ViewHolder holder, int position) {
        try {
            final ActionMessage action = messages.get(position);

            ((MessageViewHolder) holder).nameView.setText(!TextUtils.isEmpty(action.getName()) ? action.getName() : "Anonymous");
            ((MessageViewHolder) holder).descView.setText(!TextUtils.isEmpty(action.getMessage()) ? action.getMessage() : "");

            try {
                // A non-empty URL hides the avatar and shows the wheel until Picasso reports back;
                // both callbacks hide the wheel and show the avatar again.
                if (!TextUtils.isEmpty(action.getImage())) {
                    ((MessageViewHolder) holder).loadingWheel.setVisibility(View.VISIBLE);
                    ((MessageViewHolder) holder).avatarView.setVisibility(View.GONE);
                    // Requested at 48 x 48. onSuccess only swaps the wheel back for the avatar; onError also
                    // puts the placeholder in.
                    com.squareup.picasso.Picasso.with(context).load(action.getImage()).resize(48, 48).into(((MessageViewHolder) holder).avatarView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            ((MessageViewHolder) holder).loadingWheel.setVisibility(View.GONE);
                            ((MessageViewHolder) holder).avatarView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            ((MessageViewHolder) holder).loadingWheel.setVisibility(View.GONE);
                            ((MessageViewHolder) holder).avatarView.setVisibility(View.VISIBLE);
                            ((MessageViewHolder) holder).avatarView.setImageDrawable(placeholder);
                        }
                    });
                } else {
                    // Drops any Picasso load still aimed at this recycled avatar view; otherwise
                    // it could finish later and cover the placeholder.
                    com.squareup.picasso.Picasso.with(context).cancelRequest(((MessageViewHolder) holder).avatarView);
                    ((MessageViewHolder) holder).loadingWheel.setVisibility(View.GONE);
                    ((MessageViewHolder) holder).avatarView.setVisibility(View.VISIBLE);
                    ((MessageViewHolder) holder).avatarView.setImageDrawable(placeholder);
                }


                // Called with the same theme value and false for every row, after whichever avatar
                // branch ran.
                FileIconHelper.applyUnreadStyleWithWheel(context, viewType, ((MessageViewHolder) holder).readView, ((MessageViewHolder) holder).rootLayout, ((MessageViewHolder) holder).nameView, ((MessageViewHolder) holder).loadingWheel, false);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void bindFooterView(final RecyclerView.ViewHolder holder, int position) {
        try {
            // Colours the wheel from the theme; no list data is read, so the index passed in goes
            // unused.
            FileIconHelper.setWheelBarColor(viewType, ((FooterViewHolder) holder).progressWheel);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public void setMessages(ArrayList<ActionMessage> messages) {
        this.messages = messages;
        // A full redraw, since rows may shift; the new list is read directly by every later call.
        notifyDataSetChanged();
    }

    @Override
    public boolean shouldIntercept(int position, RecyclerView listView) {
        // Must agree with getItemViewType, which also reserves position 0 when a view was given.
        return footerView != null && position == 0;
    }

    // Items with the id "-1000" stand for the loading footer
    public int getItemKind(int position) {
        // Called with a list index, not an adapter position. A null id makes this throw
        // NullPointerException, which propagates out of getItemViewType.
        if (messages.get(position).getId().equalsIgnoreCase("-1000")) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * Looks up its child views once per holder. It listens for clicks on the root layout and the
     * avatar, and for long clicks on the root layout only.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        AppCompatTextView nameView;
        AppCompatTextView descView;
        CircleImageView avatarView;
        ProgressWheel loadingWheel;
        DontPressWithParentImageView messageIcon;

        FrameLayout rootLayout;
        View readView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerActionMessageName);
            descView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerActionMessageDesc);
            loadingWheel = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerActionMessageImageLoadingProgress);
            avatarView = (CircleImageView) itemView.findViewById(R.id.itemRecyclerActionMessageIv);
            messageIcon = (DontPressWithParentImageView) itemView.findViewById(R.id.itemRecyclerActionMessageMessageIv);

            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerActionMessageRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerReadView);

            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter position at tap time, so it reflects moves since binding.
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null)
                longClickListener.onItemLongClick(view, getAdapterPosition());
            // True consumes the long press, so no click fires on release.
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

    /**
     * Carries the constructor's view unchanged; onBindViewHolder has no branch for it.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
