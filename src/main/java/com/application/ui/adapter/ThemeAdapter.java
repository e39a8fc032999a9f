/*
 * Shows a grid or list of colour swatches, each painted from a Theme entry, with a check icon on
 * entries flagged as enabled. The listener receives taps on a swatch together with its adapter
 * position. Binding depends on each theme's name being a colour string that Color.parseColor
 * accepts.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Theme;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ThemeAdapter.class.getSimpleName();
    /**
     * Public and null until set. Taps are forwarded only while it is non-null.
     */
    public OnItemClickListener listener;
    private ArrayList<Theme> themes;
    private LayoutInflater inflater;

    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        inflater = LayoutInflater.from(context);
        this.themes = themes;
    }

    /**
     * A name that Color.parseColor rejects, such as an empty string, throws
     * IllegalArgumentException. It is logged, and the swatch keeps the colour and check state of
     * the row that last used this holder.
     */
    private void bindTheme(final RecyclerView.ViewHolder holder, int position) {
        try {
            ((ThemeViewHolder) holder).appLayout.setBackgroundColor(Color.parseColor(themes.get(position).getName()));

            if (themes.get(position).isEnabled()) {
                ((ThemeViewHolder) holder).checkedIcon.setVisibility(View.VISIBLE);
                // Returning early skips the GONE call below, so exactly one visibility is applied
                // per bind.
                return;
            }

            ((ThemeViewHolder) holder).checkedIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }


    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder viewHolder = new ThemeViewHolder(inflater.inflate(R.layout.item_theme, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // Always true, since onCreateViewHolder builds only ThemeViewHolder.
        if (viewHolder instanceof ThemeViewHolder) {
            bindTheme(viewHolder, position);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameLayout layout;
        FrameLayout appLayout;
        ImageView checkedIcon;

        public ThemeViewHolder(View view) {
            super(view);

            layout = (FrameLayout) view.findViewById(R.id.itemThemeLayout);
            appLayout = (FrameLayout) view.findViewById(R.id.itemThemeAppLayout);
            checkedIcon = (ImageView) view.findViewById(R.id.itemThemeChecked);
            // The outer layout takes the click, so a tap on the swatch or the check icon inside it
            // counts.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onItemClick(view, getAdapterPosition());
        }
    }
}
