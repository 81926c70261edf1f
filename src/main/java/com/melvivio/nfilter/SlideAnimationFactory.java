/*
 * Lazily created singleton that builds the keypad slide animations. Each call returns a new 200 ms
 * TranslateAnimation, so callers never share animation state.
 */
package com.melvivio.nfilter;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimationFactory {
    private static SlideAnimationFactory instance;

    public Animation createSlideInAnimation() {
        // Type 1 is RELATIVE_TO_SELF. The view starts offset by its own full width and height,
        // toward the bottom-right, and moves to its laid-out position.
        Animation inAnimation = new TranslateAnimation(1, 1.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        // setFillAfter keeps the view at the animation's final position once it ends, instead of
        // snapping back.
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(200L);
        return inAnimation;
    }

    public Animation createSlideOutAnimation() {
        // This is the reverse of the slide-in. The view moves from its position to one full width
        // and height toward the bottom-right, and stays there because of fillAfter.
        Animation outAnimation = new TranslateAnimation(1, 0.0f, 1, 1.0f, 1, 0.0f, 1, 1.0f);
        outAnimation.setFillAfter(true);
        outAnimation.setDuration(200L);
        return outAnimation;
    }

    /**
     * The instance is created on first call. The method lock guarantees that only one instance is
     * ever built, even when threads call at the same time.
     */
    public static synchronized SlideAnimationFactory getInstance() {
        SlideAnimationFactory slideAnimationFactory;
        synchronized (SlideAnimationFactory.class) {
            if (instance == null) {
                instance = new SlideAnimationFactory();
            }
            slideAnimationFactory = instance;
        }
        return slideAnimationFactory;
    }
}
