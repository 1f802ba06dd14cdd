/*
 * Turns a frame position into the active keyframe and a 0..1 progress within that keyframe,
 * optionally eased by the keyframe's interpolator. Subclasses map that keyframe and progress to a
 * value through getValue.
 */
package answer.core;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

/**
 * Base of the keyframe animations in this package, on Lottie's public Keyframe and value callback
 * (Lottie's own base class can't be extended from outside its package). Progress is a frame position.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    private final List<? extends Keyframe<K>> keyframes;
    protected float progress;
    protected LottieValueCallback<A> valueCallback;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);

    public float getProgress() {
        return progress;
    }

    /**
     * Keeps the last keyframe whose startFrame is at or before progress, which is the latest one
     * begun when keyframes are in start order. Before the first start it falls back to the first
     * keyframe. The list must not be empty, or get(0) throws.
     */
    protected Keyframe<K> getCurrentKeyframe() {
        Keyframe<K> current = keyframes.get(0);
        for (Keyframe<K> keyframe : keyframes) {
            if (keyframe.startFrame <= progress) {
                current = keyframe;
            }
        }
        return current;
    }

    float getLinearCurrentKeyframeProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.endFrame == null || keyframe.endFrame <= keyframe.startFrame) {
            return 0f;
        }
        // Example: startFrame 10, endFrame 30 and progress 15 give (15-10)/20 = 0.25. A progress
        // past 30 clamps to 1, and a missing or non-increasing endFrame returns 0 above.
        float p = (progress - keyframe.startFrame) / (keyframe.endFrame - keyframe.startFrame);
        return Math.max(0f, Math.min(1f, p));
    }

    protected float getInterpolatedCurrentKeyframeProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        float linear = getLinearCurrentKeyframeProgress();
        // An interpolator reshapes the clamped linear fraction; without one the linear value is
        // returned as is.
        return keyframe.interpolator == null ? linear : keyframe.interpolator.getInterpolation(linear);
    }
}
