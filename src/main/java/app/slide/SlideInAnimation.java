/*
 * Slides a view onto the screen from one edge, as an RxJava Completable. The view is held only
 * through a WeakReference, which is also handed to the base class through setViewRef, and it is
 * read again on each use. createAnimation takes the target Point from getViewPositionSingle. On
 * the main thread it then moves the view just past the chosen edge, makes it visible and animates
 * x and y together to that point. The Completable finishes when SlideEndListener sees the animator
 * end.
 */
package app.slide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public final class SlideInAnimation extends SlideAnimationBase {

	public enum Direction { TOP, RIGHT, BOTTOM, LEFT }

	private final Direction direction;
	private final long duration;
	private WeakReference<View> viewRef;

	public SlideInAnimation(View view, Direction direction, long duration) {
		super();
		this.direction = direction;
		this.duration = duration;
		viewRef = new WeakReference<View>(view);
		setViewRef(viewRef);
	}
	
	
	// Moves the view just outside the screen edge it slides in from
	private void positionOffscreen()
	{
		DisplayMetrics displayMetrics;
		
		Resources resources;
		View view = viewRef.get();
		if (view != null)  
			resources = view.getResources();
		else
			resources = null;
		
		if (resources != null)
			displayMetrics = resources.getDisplayMetrics();
		else
			displayMetrics = null;
		
		View target;
		// Each case moves the view one full width or height past its edge, so none of it shows. A
		// 200px-tall view gets y = -200 for TOP, and a 300px-wide view on a 1080px-wide screen
		// gets x = 1380 for RIGHT. The other axis keeps its current value.
		switch (direction) {
			case TOP:
	            target = viewRef.get();
	            if (target != null)
	              target.setY(-target.getHeight());
	            break;
			case RIGHT:
	            target = viewRef.get();
	            if (target != null)  target.setX(displayMetrics.widthPixels + target.getWidth());
	            break;
			case BOTTOM:
	            target = viewRef.get();
	            if (target != null)
	              target.setY(displayMetrics.heightPixels + target.getHeight());
	            break;
			case LEFT:
	            target = viewRef.get();
	            if (target != null) 
	              target.setX(-target.getWidth());
	            break;
		}
	}
	
	
  @Override
  public Completable createAnimation() {
	    // getViewPositionSingle is subscribed on the io scheduler, while the view changes and the
	    // animator start below run on the main thread.
	    return getViewPositionSingle()
	        .observeOn(AndroidSchedulers.mainThread())
	        .subscribeOn(Schedulers.io())
	        .flatMapCompletable(
	            new Function<Point, CompletableSource>() {
	              @Override public Completable apply(final Point point) {
	                return Completable.create(new CompletableOnSubscribe() {
	                  @Override public void subscribe(CompletableEmitter emitter) throws Exception {
	                    if (null == viewRef.get()) {
	                      emitter.onComplete();
	                      return;
	                    }

	                    // The view is moved off-screen before it is made visible, so it is not
	                    // drawn at its old position first.
	                    positionOffscreen();
	                    
	                    View view = viewRef.get();
	                    if (null != view) view.setVisibility(View.VISIBLE);

	                    ObjectAnimator xAnim =
	                        ObjectAnimator.ofFloat(viewRef.get(), "x", point.x);
	                    ObjectAnimator yAnim =
	                        ObjectAnimator.ofFloat(viewRef.get(), "y", point.y);

	                    // One duration covers both animators, and playTogether runs x and y in
	                    // step toward the point.
	                    AnimatorSet animSet = new AnimatorSet();
	                    animSet.setDuration(duration);
	                    animSet.playTogether(xAnim, yAnim);
	                    animSet.addListener(new SlideEndListener(emitter));
	                    animSet.start();
	                  }
	                });
	              }
	            });
	  }	

}
