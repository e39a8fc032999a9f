package com.application.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal divider below each row of a vertical RecyclerView, in a colour or with a
 * drawable, inset by optional left and right margins. Rows the adapter reports through
 * ListHeaderSource.HeaderAwareAdapter get no divider. Made with DividerDecoration.Builder.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    private final Paint paint = new Paint();
    private final Drawable divider;
    private final int size;
    private final int leftMargin;
    private final int rightMargin;
    private final ListHeaderSource.HeaderAwareAdapter adapter;

    private DividerDecoration(Builder builder) {
        paint.setColor(builder.color);
        divider = builder.divider;
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        adapter = builder.adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || isHidden(position, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + leftMargin;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isHidden(position, parent)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row while it is being animated.
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            final int bottom = top + size;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            } else {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private boolean isHidden(int position, RecyclerView parent) {
        return adapter != null && adapter.shouldIntercept(position, parent);
    }

    public static class Builder {
        private final Resources resources;
        private int color = Color.LTGRAY;
        private Drawable divider;
        private int size = DEFAULT_SIZE;
        private int leftMargin;
        private int rightMargin;
        private ListHeaderSource.HeaderAwareAdapter adapter;

        public Builder(Context context) {
            this.resources = context.getResources();
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Draws this drawable instead of the colour.
         */
        public Builder setDivider(Drawable divider) {
            this.divider = divider;
            return this;
        }

        /**
         * Divider thickness, from a dimension resource.
         */
        public Builder sizeResId(int sizeResId) {
            this.size = resources.getDimensionPixelSize(sizeResId);
            return this;
        }

        /**
         * Left and right insets of the divider, from dimension resources.
         */
        public Builder marginResId(int leftMarginResId, int rightMarginResId) {
            this.leftMargin = resources.getDimensionPixelSize(leftMarginResId);
            this.rightMargin = resources.getDimensionPixelSize(rightMarginResId);
            return this;
        }

        /**
         * The adapter that decides which rows have no divider.
         */
        public Builder setAdapter(ListHeaderSource.HeaderAwareAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
