package effects.animation;

import java.util.ArrayList;
import java.util.List;

import app.slide.SlideAnimationBase;
import io.reactivex.Completable;

/**
 * Runs the added slide animations together.
 */
public class AnimationSet {
    private final List<Completable> animations = new ArrayList<>();

    public void add(SlideAnimationBase animation) {
        animations.add(animation.createAnimation());
    }

    /**
     * A slide that fails leaves its view where it is; the others go on.
     */
    public void start() {
        Completable.mergeDelayError(animations).onErrorComplete().subscribe();
    }
}
