/*
 * Produces integer keyframe values, read here as colours, by blending each keyframe's start and
 * end integers with a gamma evaluator at the given progress. A value callback on the base
 * animation can override the blend by returning a non-null value. The generic getValue path and
 * the current-value shortcut both end in getIntValue.
 */
package answer.core;

import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class ColorKeyframeAnimation extends KeyframeAnimation {
    @Override
    Object getValue(Keyframe keyframe, float keyframeProgress) {
        return getIntegerValue(keyframe, keyframeProgress);
    }

    public ColorKeyframeAnimation(List list) {
        super(list);
    }

    Integer getIntegerValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return getIntValue(keyframe, keyframeProgress);
    }

    public int getIntValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        // Both ends must be set; a keyframe missing either one throws here instead of blending
        // against null.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int startValue = keyframe.startValue.intValue();
        int endValue = keyframe.endValue.intValue();
        // 优先使用外部设置的取值回调
        if (valueCallback != null) {
            // The callback receives the frame range, both endpoints, the eased progress within the
            // keyframe, the linear progress within the keyframe and the overall progress. A null
            // result falls through to the default blend.
            Integer value = (Integer) valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame.floatValue(),
                    Integer.valueOf(startValue), Integer.valueOf(endValue), keyframeProgress,
                    getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        // Progress is clamped first, so an overshooting curve value such as 1.2 is treated as 1
        // and yields the end value instead of extrapolating past it.
        return GammaEvaluator.evaluate(MiscUtils.clamp(keyframeProgress, 0.0F, 1.0F), startValue, endValue);
    }

    public int getCurrentIntValue() {
        // Passes the interpolated progress within the current keyframe, so the result follows that
        // keyframe's easing curve.
        return getIntValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }
}
