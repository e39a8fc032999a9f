/*
 * Binds DialogItem rows for a dialog list. The base adapter first fills the title from each item's
 * toString. Once a dialog is attached through setBuilder, getView shows or hides the icon, applies
 * the dialog's item colour and font, and reorders icon and title to match the alignment. Attaching
 * a dialog triggers a re-bind, so existing rows pick up its styling.
 */
package com.application.ui.materialdialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogItemAdapter extends ArrayAdapter<DialogItem> {

    @Nullable
    private MaterialDialog builder;

    protected DialogItemAdapter() {
        super(null, 0);
    }

    public void setBuilder(@Nullable MaterialDialog builder) {
        // Passing null returns rows to the base adapter's plain rendering.
        this.builder = builder;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int index, View view, @NonNull ViewGroup viewGroup) {
        final View v = super.getView(index, view, viewGroup);
        // Without a dialog, the row stays as the base adapter bound it. alignItemViews also reads
        // the dialog, so it must stay inside this check.
        if (builder != null) {
            final DialogItem item = getItem(index);
            final ImageView img = (ImageView) v.findViewById(android.R.id.icon);
            if (null != item.getIcon()) {
                img.setImageDrawable(item.getIcon());
                img.setVisibility(View.VISIBLE);
            } else {
                // GONE hides the icon but keeps it as a child, so the two-child checks in
                // alignItemViews still apply.
                img.setVisibility(View.GONE);
            }
            final TextView titleTextView = (TextView) v.findViewById(android.R.id.title);
            titleTextView.setTextColor(builder.getBuilder().getItemColor());
            titleTextView.setText(item.getText());
            this.builder.applyFont(titleTextView, builder.getBuilder().getFontName());
            final ViewGroup viewGroup2 = (ViewGroup) v;
            alignItemViews(viewGroup2);
        }
        return v;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void alignItemViews(ViewGroup linearLayout) {
        final LinearLayout layout = (LinearLayout) linearLayout;
        final Alignment alignment = builder.getBuilder().getAlignment();
        layout.setGravity(alignment.getGravity() | Gravity.CENTER_VERTICAL);
        if (linearLayout.getChildCount() == 2) {
            if (builder.getBuilder().getAlignment() == Alignment.END && !isRtlLayout() && (linearLayout.getChildAt(0) instanceof ImageView)) {
                final ImageView child1 = (ImageView) linearLayout.getChildAt(0);
                linearLayout.removeView(child1);
                // After the icon is removed, the title has shifted to index 0.
                final TextView child2 = (TextView) linearLayout.getChildAt(0);
                linearLayout.removeView(child2);
                child2.setPadding(child2.getPaddingRight(), child2.getPaddingTop(), child2.getPaddingLeft(), child2.getPaddingBottom());
                linearLayout.addView(child2);
                linearLayout.addView(child1);
                return;
            }
            if (alignment == Alignment.START && isRtlLayout() && (linearLayout.getChildAt(1) instanceof ImageView)) {
                final ImageView child3 = (ImageView) linearLayout.getChildAt(1);
                linearLayout.removeView(child3);
                final TextView child4 = (TextView) linearLayout.getChildAt(0);
                linearLayout.removeView(child4);
                child4.setPadding(child4.getPaddingRight(), child4.getPaddingTop(), child4.getPaddingLeft(), child4.getPaddingBottom());
                linearLayout.addView(child3);
                linearLayout.addView(child4);
            }
        }
    }


    @TargetApi(17)
    private boolean isRtlLayout() {
        return Build.VERSION.SDK_INT >= 17 && getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }


}
