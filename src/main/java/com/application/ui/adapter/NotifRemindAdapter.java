/*
 * Shows NotifRemind items as rows with a title and a type icon. It has a single view type, because
 * resolveViewType returns 0 for every position. The theme and Resources are captured once in the
 * constructor and passed to FileIconHelper.applyFileIcon, which sets the indicator image from the
 * item's type on each bind. Taps on a row's root layout go to the OnItemClickListener with the
 * adapter position.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.NotifRemind;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class NotifRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NotifRemindAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NotifRemind> items;
    /**
     * Public, so it can be assigned directly as well as through setOnItemClickListener. While it
     * is null, taps are ignored.
     */
    public OnItemClickListener onItemClickListener;
    private Resources resources;
    /**
     * Read once from the session at construction, so rows keep the theme that was active when the
     * adapter was built.
     */
    private int displayMode = 0;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public class NotifRemindViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameLayout rootLayout;
        ImageView indicatorImage;
        AppCompatTextView titleText;

        public NotifRemindViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerNotifRemindRootLayout);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerNotifRemindIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerNotifRemindTitleTv);
            // Only the root layout reports taps.
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read from the outer adapter at tap time, so a listener set after the
            // holder was created still receives taps.
            if (NotifRemindAdapter.this.onItemClickListener != null) {
                NotifRemindAdapter.this.onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public NotifRemindAdapter(Context _context, ArrayList<NotifRemind> _items) {
        this.context = _context;
        this.items = _items;
        this.inflater = LayoutInflater.from(_context);
        this.displayMode = ApplicationLoader.getSession().getAppTheme();
        // Resources are cached for the icon helper so each bind avoids calling getResources.
        this.resources = _context.getResources();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position maps to type 0, so onCreateViewHolder always inflates the same layout.
        return resolveViewType(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifRemindViewHolder(this.inflater.inflate(R.layout.item_recycler_notifremind, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotifRemindViewHolder) {
            bindRemind(holder, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    private void bindRemind(RecyclerView.ViewHolder holder, int position) {
        // Exceptions from the item or the icon helper are logged, and the row keeps its earlier
        // content.
        try {
            NotifRemind itemRemind = items.get(position);
            ((NotifRemindViewHolder) holder).titleText.setText(itemRemind.getTitle());
            // The icon comes from the helper, using the item's type and the theme captured at
            // construction.
            FileIconHelper.applyFileIcon(((NotifRemindViewHolder) holder).indicatorImage, resources, true, itemRemind.getType(), displayMode);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    public int resolveViewType(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
