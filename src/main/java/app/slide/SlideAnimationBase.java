/*
 * Base of the slide animations: holds the view through the WeakReference a subclass hands in, and
 * reads the position that layout gives it.
 */
package app.slide;

import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.lang.ref.WeakReference;

public abstract class SlideAnimationBase {

	private WeakReference<View> viewRef;

	protected void setViewRef(WeakReference<View> viewRef) {
		this.viewRef = viewRef;
	}

	/**
	 * Emits the view's laid-out left and top once layout has placed it. The view is read on its own
	 * thread, through post, whichever thread subscribes.
	 */
	protected Single<Point> getViewPositionSingle() {
		return Single.create(new SingleOnSubscribe<Point>() {
			@Override
			public void subscribe(final SingleEmitter<Point> emitter) {
				final View view = viewRef.get();
				if (view == null) {
					emitter.onError(new IllegalStateException("view is gone"));
					return;
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						if (ViewCompat.isLaidOut(view)) {
							emitter.onSuccess(new Point(view.getLeft(), view.getTop()));
							return;
						}
						view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								emitter.onSuccess(new Point(view.getLeft(), view.getTop()));
							}
						});
					}
				});
			}
		});
	}

	public abstract Completable createAnimation();
}
