/*
 * Completes the held CompletableEmitter when its animator ends, so the Completable built in
 * SlideInAnimation finishes with the slide.
 */
package app.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import io.reactivex.CompletableEmitter;

public final class SlideEndListener extends AnimatorListenerAdapter {

	final CompletableEmitter emitter;
	
	SlideEndListener(CompletableEmitter emitter) {
		super();
		this.emitter = emitter;
	}
	
	
	@Override
	public void onAnimationEnd(Animator animation) {
		emitter.onComplete();
	}

}
