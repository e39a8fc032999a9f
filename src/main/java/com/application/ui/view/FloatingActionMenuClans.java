package com.application.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu button in the bottom right corner that opens a column of FloatingActionButtonClans above
 * it, each with a label on its left. The buttons are this layout's children in the XML; the
 * label text is each button's content description. Buttons set to GONE stay out of the column.
 */
public class FloatingActionMenuClans extends ViewGroup {

    private static final long FADE_DURATION = 150;

    private final FloatingActionButtonClans menuButton;
    private final List<FloatingActionButtonClans> buttons = new ArrayList<>();
    private final int spacing;
    private final int labelMargin;
    private OnClickListener menuButtonClickListener;
    private boolean opened;
    private int maxButtonWidth;

    public FloatingActionMenuClans(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenuClans(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp(12);
        labelMargin = dp(8);
        menuButton = new FloatingActionButtonClans(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set by the screen decides when to toggle; without one the menu toggles.
                if (menuButtonClickListener != null) {
                    menuButtonClickListener.onClick(v);
                } else {
                    toggle(true);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof FloatingActionButtonClans) {
                buttons.add((FloatingActionButtonClans) child);
            }
        }
        for (FloatingActionButtonClans button : buttons) {
            final TextView label = createLabel();
            label.setText(button.getContentDescription());
            button.label = label;
            addView(label);
        }
        addView(menuButton);
        close(false);
    }

    private TextView createLabel() {
        final TextView label = new TextView(getContext());
        final GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF333333);
        background.setCornerRadius(dp(3));
        label.setBackground(background);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        return label;
    }

    public void setOnMenuButtonClickListener(OnClickListener listener) {
        menuButtonClickListener = listener;
    }

    public void setMenuButtonColorNormal(int color) {
        menuButton.setColorNormal(color);
    }

    /**
     * Reads the labels again from the buttons' content descriptions and lays the menu out again.
     */
    public void refreshMenu() {
        for (FloatingActionButtonClans button : buttons) {
            button.label.setText(button.getContentDescription());
        }
        requestLayout();
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    private void open(boolean animate) {
        opened = true;
        for (FloatingActionButtonClans button : buttons) {
            show(button, animate);
            if (button.getVisibility() != GONE) {
                show(button.label, animate);
            }
        }
    }

    public void close(boolean animate) {
        opened = false;
        for (FloatingActionButtonClans button : buttons) {
            hide(button);
            hide(button.label);
        }
    }

    public void showMenuButton(boolean animate) {
        if (menuButton.getVisibility() != VISIBLE) {
            show(menuButton, animate);
        }
    }

    /**
     * Hides the menu button, closing the menu first.
     */
    public void hideMenuButton(boolean animate) {
        if (opened) {
            close(animate);
        }
        hide(menuButton);
    }

    /**
     * Makes a view visible unless it was set to GONE, fading it in when animate is true.
     */
    private void show(View view, boolean animate) {
        if (view.getVisibility() == GONE) {
            return;
        }
        view.setVisibility(VISIBLE);
        if (animate) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(FADE_DURATION);
        }
    }

    private void hide(View view) {
        if (view.getVisibility() != GONE) {
            view.animate().cancel();
            view.setAlpha(1f);
            view.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        maxButtonWidth = menuButton.getMeasuredWidth();
        int maxLabelWidth = 0;
        int height = menuButton.getMeasuredHeight();
        for (FloatingActionButtonClans button : buttons) {
            if (button.getVisibility() == GONE) {
                continue;
            }
            maxButtonWidth = Math.max(maxButtonWidth, button.getMeasuredWidth());
            height += spacing + button.getMeasuredHeight();
            if (button.label.getVisibility() != GONE) {
                maxLabelWidth = Math.max(maxLabelWidth, button.label.getMeasuredWidth());
            }
        }
        int width = maxButtonWidth;
        if (maxLabelWidth > 0) {
            width += labelMargin + maxLabelWidth;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The buttons share one vertical centre line at the right; the menu button is at the bottom.
        final int centerX = r - l - getPaddingRight() - maxButtonWidth / 2;
        int bottom = b - t - getPaddingBottom();
        layoutCentered(menuButton, centerX, bottom);
        bottom -= menuButton.getMeasuredHeight() + spacing;

        // The last button in the XML sits right above the menu button.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            final FloatingActionButtonClans button = buttons.get(i);
            if (button.getVisibility() == GONE) {
                continue;
            }
            layoutCentered(button, centerX, bottom);
            final TextView label = button.label;
            if (label.getVisibility() != GONE) {
                final int labelRight = centerX - maxButtonWidth / 2 - labelMargin;
                final int labelTop = bottom - button.getMeasuredHeight() / 2 - label.getMeasuredHeight() / 2;
                label.layout(labelRight - label.getMeasuredWidth(), labelTop, labelRight,
                        labelTop + label.getMeasuredHeight());
            }
            bottom -= button.getMeasuredHeight() + spacing;
        }
    }

    private static void layoutCentered(View view, int centerX, int bottom) {
        final int width = view.getMeasuredWidth();
        view.layout(centerX - width / 2, bottom - view.getMeasuredHeight(), centerX - width / 2 + width, bottom);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
