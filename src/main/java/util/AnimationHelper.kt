package util

import android.animation.ObjectAnimator
import android.view.View

/**
 * Animates one float property of a view, e.g. "translationY" to 100f over 100 ms. A duration of 0
 * applies the value at once.
 */
object AnimationHelper {

    @JvmStatic
    fun animate(view: View, propertyName: String, values: FloatArray, duration: Long) {
        val objectAnimator = ObjectAnimator.ofFloat(view, propertyName, *values)
        objectAnimator.duration = duration
        objectAnimator.start()
    }

}
