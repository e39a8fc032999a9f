/*
 * Backs a RecyclerView with the caller's list of Event objects, one row per element.
 * getItemViewType reads each element's category to pick the event layout or the loading layout,
 * and onCreateViewHolder inflates that layout. onBindViewHolder then fills an event row, or tints
 * the footer's progress wheel with the theme read once at construction. Taps and long presses on
 * an event row go through its holder to whichever listener the host registered, carrying the row's
 * adapter position, which is also the element's index in the list.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.Event;
import com.application.ui.view.ListHeaderSource;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * Lists events: title, organiser line, start, and whether the user is going. A row whose category
 * is "footer" is the loading row. Row n shows events.get(n); no row is a header.
 */
public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter {

    private static final String TAG = EventAdapter.class.getSimpleName();
    private static final int TYPE_EVENT = 0;
    private static final int TYPE_FOOTER = 1;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Event> events;
    private EventClickListener clickListener;
    private EventResultClickListener longClickListener;
    /**
     * App theme read once from the session in the constructor, so a theme change afterwards does
     * not reach this adapter's footer wheels.
     */
    private int theme;

    public EventAdapter(Context context, ArrayList<Event> events) {
        this.context = context;
        this.events = events;
        this.inflater = LayoutInflater.from(context);
        this.theme = ApplicationLoader.getSession().getAppTheme();
    }

    /**
     * Swaps in the new list by reference and rebinds every visible row; notifyDataSetChanged gives
     * no per-item animations.
     */
    public void setEvents(ArrayList<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(EventClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(EventResultClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The footer, when present, is an element of the list itself, so it is counted here and
        // needs no extra slot.
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        // equalsIgnoreCase on the literal returns false for a null category, so such an element is
        // shown as an event.
        return "footer".equalsIgnoreCase(events.get(position).getCategory()) ? TYPE_FOOTER : TYPE_EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Inflating against the parent with attachToRoot false keeps the layout's own layout
            // params while leaving the attaching to RecyclerView.
            return new FooterViewHolder(inflater.inflate(R.layout.layout_footerview, parent, false));
        }
        return new EventViewHolder(inflater.inflate(R.layout.item_recycler_event, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventViewHolder) {
            bindEvent((EventViewHolder) holder, events.get(position));
        } else {
            // Only two holder types are ever created, so any other holder is a FooterViewHolder;
            // binding it only recolours the wheel.
            FileIconHelper.setWheelBarColor(theme, ((FooterViewHolder) holder).progressWheel);
        }
    }

    private void bindEvent(EventViewHolder holder, Event event) {
        // Any exception while filling the row is logged and not rethrown; fields set before the
        // failure keep their new values, and the rest keep what the recycled holder showed before.
        try {
            holder.titleText.setText(event.getTitle());
            holder.byText.setText(event.getBy());
            holder.startText.setText(event.getStartDateTime());
            // joinStatus is "true" (or "1" when stored by a join) when the user is going.
            boolean going = "true".equalsIgnoreCase(event.getJoinStatus()) || "1".equals(event.getJoinStatus());
            // The count is the format argument of either string, and an empty or null invitedCount
            // becomes "0"; e.g. joinStatus "1" with invitedCount "" shows the going text with 0.
            holder.goingText.setText(context.getResources().getString(going ? R.string.i8_event_going : R.string.i8_event_invited,
                    TextUtils.isEmpty(event.getInvitedCount()) ? "0" : event.getInvitedCount()));
            // The read indicator shows only for unread events.
            holder.readView.setVisibility(event.isRead() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * No row is a header, so every row gets its divider.
     */
    @Override
    public boolean shouldIntercept(int position, RecyclerView parent) {
        return false;
    }

    public interface EventClickListener {
        void onItemClick(View view, int position);
    }

    public interface EventResultClickListener {
        void onItemLongClick(View view, int position);
    }

    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        AppCompatTextView titleText, byText, startText, goingText;
        View readView;

        public EventViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerEventRootLayout);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventByTv);
            startText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventStartTv);
            goingText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventGoingTv);
            readView = itemView.findViewById(R.id.itemRecyclerEventReadView);
            // Clicks are caught on the root layout, and that layout is the view handed to the
            // listeners.
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is being
                // removed or the data changed before the next layout, so a listener should check
                // it before indexing the list.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no click
            // follows it.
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
}
