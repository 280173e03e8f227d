/*
 * Extends the AndroidX splash screen so it stays up while the supplied loading check returns true.
 * On exit, it shrinks the icon horizontally and vertically with two parallel 500 ms overshooting
 * animations, then removes the splash.
 */
package com.braneno.app.splash

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.animation.doOnEnd
import androidx.core.splashscreen.SplashScreen

fun SplashScreen.init(getIsLoading: () -> Boolean) {
    // The library checks this before each frame is drawn, so getIsLoading must read live state;
    // the splash stays until it returns false.
    setKeepOnScreenCondition {
        getIsLoading()
    }
    setOnExitAnimationListener { splashScreen ->
        val scaleXAnimator = ObjectAnimator.ofFloat(
            splashScreen.iconView,
            View.SCALE_X,
            1f,
            0f,
        ).apply {
            interpolator = OvershootInterpolator()
            duration = 500L
            doOnEnd {
                splashScreen.remove()
            }
        }
        scaleXAnimator.start()

        val scaleYAnimator = ObjectAnimator.ofFloat(
            splashScreen.iconView,
            View.SCALE_Y,
            1f,
            0f,
        ).apply {
            interpolator = OvershootInterpolator()
            duration = 500L
            doOnEnd {
                splashScreen.remove()
            }
        }
        scaleYAnimator.start()

    }
}
