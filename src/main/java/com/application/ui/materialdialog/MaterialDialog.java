/*
 * Lays out a dialog in code from the settings a Builder collects. The Builder setters store
 * values, show() constructs the dialog, and the constructor builds the whole view tree once from
 * the builder's fields before the dialog is displayed. The tree is a vertical LinearLayout
 * holding, in order and only when set, a title, a message, the custom view and a bar of buttons.
 * Each text uses its own typeface or falls back to the dialog-wide one, and all spacing is given
 * in dp and turned into pixels for the device's density.
 */
package com.application.ui.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.ui.typeface.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with an optional title, message, custom view and positive/negative buttons, built
 * with MaterialDialog.Builder. A button press calls the ButtonCallback and then dismisses the
 * dialog.
 */
public class MaterialDialog extends Dialog {

    /**
     * How the choice list marks its rows: one radio selection or several checkboxes.
     */
    enum ListType {
        SINGLE,
        MULTI
    }

    /**
     * Kept for the dialog's life; texts, typefaces and views are read once while the constructor
     * builds the layout, but callback is read again at each button press.
     */
    protected final Builder builder;
    protected ListType listType;
    /** Checked rows of a MULTI list. */
    protected List<Integer> selectedIndices = new ArrayList<>();

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // The window feature must be requested before setContentView, which is why this comes
        // first; Android throws if a feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
        // With the default true, the back key and a touch outside the window cancel the dialog;
        // false leaves only the buttons to close it.
        setCancelable(builder.cancelable);
    }

    public final Builder getBuilder() {
        return builder;
    }

    /**
     * The view inflated from the layout given to Builder.customView, or null.
     */
    public final View getCustomView() {
        // When wrapped in a ScrollView this is still the inner inflated view, not the scroll
        // container, so lookups by id work on it directly.
        return builder.customView;
    }

    /**
     * Sets the font asset named fontName (under assets/fonts) on the text view, if it loads.
     */
    public final void applyFont(TextView textView, String fontName) {
        TypefaceUtils.applyTypeface(textView, FontCache.loadTypeface(builder.context, fontName), false);
    }

    private View createContentView() {
        final Context context = builder.context;
        // 24dp of side padding for every row; e.g. at density 2.0, dp(24) is 48 pixels.
        final int padding = dp(24);

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The root has no side padding; each child adds its own, which lets the button bar use a
        // narrower 8dp inset.
        root.setPadding(0, padding, 0, dp(8));

        // Only null skips a part; an empty title still adds an empty view with its bottom padding.
        if (builder.title != null) {
            final TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setPadding(padding, 0, padding, dp(16));
            applyTypeface(titleView, builder.titleTypeface);
            root.addView(titleView);
        }
        if (builder.content != null) {
            final TextView contentView = new TextView(context);
            contentView.setText(builder.content);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            contentView.setPadding(padding, 0, padding, dp(16));
            applyTypeface(contentView, builder.contentTypeface);
            root.addView(contentView);
        }
        if (builder.customView != null) {
            View custom = builder.customView;
            // When wrapped, the ScrollView replaces custom from here on, so the padding and layout
            // params below go on the scroll container rather than on the inflated view.
            if (builder.wrapCustomViewInScroll) {
                final ScrollView scrollView = new ScrollView(context);
                scrollView.addView(custom);
                custom = scrollView;
            }
            // Adds 24dp to the view's own left and right padding rather than replacing it; e.g.
            // 8dp of layout padding becomes 32dp on each side.
            custom.setPadding(padding + custom.getPaddingLeft(), custom.getPaddingTop(),
                    padding + custom.getPaddingRight(), custom.getPaddingBottom());
            // Height 0 with weight 1 gives the custom view whatever height the other rows leave,
            // so it, not the button bar, shrinks when space runs short.
            root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        // The bar exists only when at least one button text is set.
        if (builder.positiveText != null || builder.negativeText != null) {
            final LinearLayout buttonBar = new LinearLayout(context);
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons sit at the end edge; the negative one is added first, so it lands before the
            // positive one.
            buttonBar.setGravity(Gravity.END);
            buttonBar.setPadding(dp(8), 0, dp(8), 0);
            if (builder.negativeText != null) {
                final Button negativeButton = createButton(builder.negativeText, builder.negativeTypeface);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismiss, so it can still read the custom view's
                        // inputs; with no callback the button only dismisses.
                        if (builder.callback != null) {
                            builder.callback.onNegative(MaterialDialog.this);
                        }
                        dismiss();
                    }
                });
                buttonBar.addView(negativeButton);
            }
            if (builder.positiveText != null) {
                final Button positiveButton = createButton(builder.positiveText, builder.positiveTypeface);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (builder.callback != null) {
                            builder.callback.onPositive(MaterialDialog.this);
                        }
                        dismiss();
                    }
                });
                buttonBar.addView(positiveButton);
            }
            root.addView(buttonBar);
        }
        return root;
    }

    private Button createButton(CharSequence text, Typeface typeface) {
        // borderlessButtonStyle gives a flat text button with no background frame.
        final Button button = new Button(builder.context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        applyTypeface(button, typeface);
        return button;
    }

    /**
     * The part's own typeface if one was given, else the dialog-wide one.
     */
    private void applyTypeface(TextView view, Typeface partTypeface) {
        TypefaceUtils.applyTypeface(view, partTypeface != null ? partTypeface : builder.typeface, false);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; e.g. at density 2.625,
        // dp(24) is 63.0 + 0.5 = 63.5, truncated to 63, and dp(8) is 21.5, truncated to 21.
        return (int) (value * builder.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Receives the button presses of a dialog. Override the ones you need.
     */
    public static abstract class ButtonCallback {
        /**
         * Both methods are empty, so a subclass overrides only the press it cares about.
         */
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected Typeface typeface;
        protected Typeface titleTypeface;
        protected Typeface contentTypeface;
        protected Typeface positiveTypeface;
        protected Typeface negativeTypeface;
        protected View customView;
        protected boolean wrapCustomViewInScroll;
        /**
         * Dialogs are cancelable unless cancelable(false) is called.
         */
        protected boolean cancelable = true;
        /**
         * Null means the buttons only dismiss the dialog.
         */
        protected ButtonCallback callback;

        // Settings read by the list adapters of this package.
        protected Alignment alignment = Alignment.START;
        protected CharSequence[] items;
        protected int itemColor = Color.BLACK;
        protected String fontName;
        protected int selectedIndex = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Typeface for every text of the dialog that has no typeface of its own.
         */
        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder titleStyle(Typeface typeface) {
            this.titleTypeface = typeface;
            return this;
        }

        public Builder contentStyle(Typeface typeface) {
            this.contentTypeface = typeface;
            return this;
        }

        public Builder positiveStyle(Typeface typeface) {
            this.positiveTypeface = typeface;
            return this;
        }

        public Builder negativeStyle(Typeface typeface) {
            this.negativeTypeface = typeface;
            return this;
        }

        /**
         * Shows the layout below the title, inside a ScrollView when wrapInScroll is true. The
         * inflated view is returned by MaterialDialog.getCustomView().
         */
        public Builder customView(int layoutRes, boolean wrapInScroll) {
            // Inflated at once with no parent, so the layout root's layout_ attributes are dropped
            // and the dialog supplies its own params when adding it; a second call replaces the
            // earlier view.
            this.customView = LayoutInflater.from(context).inflate(layoutRes, null);
            this.wrapCustomViewInScroll = wrapInScroll;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public final Alignment getAlignment() {
            return alignment;
        }

        public final int getItemColor() {
            return itemColor;
        }

        public final String getFontName() {
            return fontName;
        }

        /**
         * The constructor builds the views, so every setter must be called before this; the
         * returned dialog gives access to getCustomView.
         */
        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
