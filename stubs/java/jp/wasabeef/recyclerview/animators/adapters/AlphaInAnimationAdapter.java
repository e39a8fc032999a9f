// Stand-in for jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter of
// recyclerview-animators 1.x (jp.wasabeef:recyclerview-animators; 1.x is not on Maven Central and
// the 4.x there needs AndroidX).
package jp.wasabeef.recyclerview.animators.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Fades each new item in from transparent.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {
    private static final float FROM = 0f;

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", FROM, 1f)};
    }
}
