/*
 * Renders each row of a dialog's single- or multi-choice list. The base adapter inflates or
 * recycles the row. getView then sets the radio button or checkbox from the dialog's current
 * selection, fills the title from the builder's item array, and moves the control to the side that
 * matches the alignment and layout direction. Selection is read only when a row is bound, so a row
 * shows the selection as of its last bind.
 */
package com.application.ui.materialdialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.application.ui.typeface.TypefaceUtils;
import com.sanofi.in.mobcast.R;

class ChoiceListAdapter extends ArrayAdapter<CharSequence> {
    private final MaterialDialog dialog;
    /**
     * Captured once at construction, so later changes to the builder's alignment do not reach this
     * adapter.
     */
    private final Alignment alignment;

    public ChoiceListAdapter(MaterialDialog dialog, int resource, @NonNull int textViewResourceId, @NonNull CharSequence[] objects) {
        super(dialog.builder.context, resource, textViewResourceId, objects);
        this.dialog = dialog;
        this.alignment = dialog.builder.alignment;
    }

    @Override
    public long getItemId(int index) {
        // Ids equal positions, so callers can use an id and an index interchangeably.
        return index;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void alignItemViews(ViewGroup linearLayout) {
        final LinearLayout layout = (LinearLayout) linearLayout;
        layout.setGravity(alignment.getGravity() | Gravity.CENTER_VERTICAL);
        if (linearLayout.getChildCount() == 2) {
            if (alignment == Alignment.END && !isRtlLayout() && (linearLayout.getChildAt(0) instanceof CompoundButton)) {
                final CompoundButton child1 = (CompoundButton) linearLayout.getChildAt(0);
                linearLayout.removeView(child1);
                // Removing index 0 shifts the text into index 0, so both reads use getChildAt(0).
                final TextView child2 = (TextView) linearLayout.getChildAt(0);
                linearLayout.removeView(child2);
                child2.setPadding(child2.getPaddingRight(), child2.getPaddingTop(), child2.getPaddingLeft(), child2.getPaddingBottom());
                linearLayout.addView(child2);
                linearLayout.addView(child1);
                return;
            }
            if (alignment == Alignment.START && isRtlLayout() && (linearLayout.getChildAt(1) instanceof CompoundButton)) {
                final CompoundButton child3 = (CompoundButton) linearLayout.getChildAt(1);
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
        // The SDK check short-circuits, so getLayoutDirection (API 17) is never called on older
        // devices, which always count as left-to-right.
        return Build.VERSION.SDK_INT >= 17 && getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }


    @Override
    @SuppressLint({"WrongViewCast", "NewApi"})
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The row may be a recycled convertView, so each property below is set on every call to
        // overwrite state left from its previous position.
        final View view = super.getView(position, convertView, parent);
        final TextView titleTextView = (TextView) view.findViewById(R.id.title);
        switch (dialog.listType) {
            case SINGLE:
                final RadioButton radioButton = (RadioButton) view.findViewById(R.id.control);
                // Only the position equal to selectedIndex is checked; a value that matches no
                // position leaves every radio button unchecked.
                final boolean radioChecked = dialog.builder.selectedIndex == position;
                TypefaceUtils.applyTypeface(radioButton, dialog.builder.typeface, false);
                radioButton.setChecked(radioChecked);
                break;
            case MULTI:
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.control);
                final boolean checkBoxChecked = dialog.selectedIndices.contains(position);
                TypefaceUtils.applyTypeface(checkBox, dialog.builder.typeface, false);
                checkBox.setChecked(checkBoxChecked);
                break;
            default:
                break;
        }
        // The title is indexed from the builder's items, not the adapter's own array, so both must
        // hold the same items in the same order.
        titleTextView.setText(dialog.builder.items[position]);
        titleTextView.setTextColor(dialog.builder.itemColor);
        dialog.applyFont(titleTextView, dialog.builder.fontName);
        // Position 2 with item "Blue" gives the tag "2:Blue".
        view.setTag(position + ":" + dialog.builder.items[position]);
        final ViewGroup group = (ViewGroup) view;
        alignItemViews(group);
        // Alignment may have put the control at either index, so both children are checked and
        // only the compound button's background is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (group.getChildCount() == 2) {
                if (group.getChildAt(0) instanceof CompoundButton) {
                    group.getChildAt(0).setBackground(null);
                } else if (group.getChildAt(1) instanceof CompoundButton) {
                    group.getChildAt(1).setBackground(null);
                }
            }
        }
        return view;
    }
}
