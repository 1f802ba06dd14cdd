/*
 * Animates a float between keyframes. The base class supplies the current keyframe and its
 * progress, and computeValue turns them into a number. A registered value callback is asked first
 * and wins whenever it returns non-null. Otherwise the start and end values are blended linearly.
 * getValue and getCurrentValue both route through computeValue, so both share these rules.
 */
package answer.core;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {

    @Override
    Float getValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return getFloatValue(keyframe, keyframeProgress);
    }

    public FloatKeyframeAnimation(List<? extends Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    Float getFloatValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return computeValue(keyframe, keyframeProgress);
    }

    float computeValue(Keyframe<Float> keyframe, float keyframeProgress) {
        // Both ends are required even when a callback would supply the value, so a keyframe
        // missing either end always throws.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        // a value callback may override the interpolated value
        if (valueCallback != null) {
            Float value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame,
                    keyframe.startValue,
                    keyframe.endValue,
                    keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }

        // For example, start 10, end 30 and progress 0.25 give 10 + (30 − 10) × 0.25 = 15.
        return MiscUtils.lerp(
                keyframe.getStartValueFloat(), keyframe.getEndValueFloat(), keyframeProgress);
    }

    public float getCurrentValue() {
        // Uses the interpolated progress, so the keyframe's easing is applied before the linear
        // blend.
        return computeValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }
}
