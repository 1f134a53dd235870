/*
 * The Animator listener of the slides: every callback does nothing until a subclass, such as
 * SlideEndListener, overrides it.
 */
package app.slide;

import android.animation.AnimatorListenerAdapter;

public abstract class SlideAnimatorListener extends AnimatorListenerAdapter {
}
