/*
 * Provides a shared helper for fragments that wraps a view in a MaterialRippleLayout with fixed
 * ripple styling.
 */
package com.application.ui.actiondetail;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.application.ui.view.MaterialRippleLayout;

/**
 * Class to hold common functionalities for fragment.
 */
public abstract class BaseRippleFragment extends Fragment {

    /**
     * Uses a white ripple at 0.2 alpha drawn over the content, with hover, on a black background.
     */
    protected void applyRippleEffect(View contentView) {
        MaterialRippleLayout.on(contentView).
                rippleColor(Color.parseColor("#ffffff")).
                rippleAlpha(0.2f).
                rippleOverlay(true).
                rippleHover(true).
                rippleBackground(Color.parseColor("#000000")).
                create();
    }
}
