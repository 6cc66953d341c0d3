/*
 * Extends the support-library floating action button so that it also meets the AnimatedFab
 * contract from materialsheetfab. Showing plays a 200 ms scale-up, centred where the button will
 * end up, and slides the button to a requested offset. Hiding plays a scale-down around the
 * button's current translated centre. Both use the same interpolator, loaded from a resource. Each
 * then hands the real visibility change to the superclass show() or hide().
 */
package com.hy.core.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.gordonwong.materialsheetfab.AnimatedFab;
import com.hy.core.R;

public class Fab extends FloatingActionButton implements AnimatedFab {

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared by the scale animations and the translation animator, so slide and scale finish
     * together.
     */
    private static final int FAB_ANIMATION_DURATION = 200;

    @Override
    public void show() {
        // The no-argument form slides the button back to zero translation while showing it.
        show(0f, 0f);
    }

    @Override
    public void show(float translationX, float translationY) {
        // The slide starts on every call, even when the button is already visible; the scale-up
        // below runs only when it is not.
        setTranslation(translationX, translationY);

        if (getVisibility() != View.VISIBLE) {
            // The pivot is shifted by the target translation so the scale grows from where the
            // button is heading. For example, a pivot of 28 and a translationX of 100 give px =
            // 128.
            float px = getPivotX() + translationX;
            float py = getPivotY() + translationY;
            
            ScaleAnimation animation;
            // A zero coordinate occurs, for example, before layout when the pivot is 0 and there
            // is no translation; the code then falls back to scaling around the view's own centre.
            if (px == 0 || py == 0) {
                animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, .5f,
                        ScaleAnimation.RELATIVE_TO_SELF, .5f);
            } else {
                animation = new ScaleAnimation(0f, 1f, 0f, 1f, px, py);
            }
            animation.setDuration(FAB_ANIMATION_DURATION);
            animation.setInterpolator(getInterpolator());
            startAnimation(animation);
        }

        // The animation above only draws the effect, and the superclass call performs the actual
        // visibility change.
        super.show();
    }

    @Override
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            float px = getPivotX() + getTranslationX();
            float py = getPivotY() + getTranslationY();

            // Unlike show(), the pivot here comes from the current translation, because the button
            // does not move while hiding.
            ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f, px, py);
            animation.setDuration(FAB_ANIMATION_DURATION);
            animation.setInterpolator(getInterpolator());
            startAnimation(animation);
        }

        super.hide();
    }

    /**
     * Animates the translation of the Fab to the given position.
     */
    private void setTranslation(float translationX, float translationY) {
        animate()
                .setInterpolator(getInterpolator())
                .setDuration(FAB_ANIMATION_DURATION)
                .translationX(translationX)
                .translationY(translationY);
    }

    private Interpolator getInterpolator() {
        // A new interpolator is loaded from the resource on each call, so all three animations
        // read the same definition.
        return AnimationUtils.loadInterpolator(getContext(), R.interpolator.msf_interpolator);
    }
}
