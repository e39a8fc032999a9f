package com.application.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sanofi.in.mobcast.R;

/**
 * A rounded chip with a language name and a small icon after it (downloaded / to download).
 * Clicks are taken on the chip layout returned by getChipLayout().
 */
public class LanguageChip extends LinearLayout {
    private View chipLayout;
    private AppCompatTextView textView;
    private ImageView iconView;

    public LanguageChip(Context context) {
        this(context, null);
    }

    public LanguageChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_language_chip, this, true);
        chipLayout = findViewById(R.id.languageChipLayout);
        textView = (AppCompatTextView) findViewById(R.id.languageChipTv);
        iconView = (ImageView) findViewById(R.id.languageChipIv);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setDrawable(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public View getChipLayout() {
        return chipLayout;
    }
}
