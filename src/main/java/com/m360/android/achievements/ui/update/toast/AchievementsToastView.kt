/*
 * Shows an achievement toast inside this ConstraintLayout: toast fills in the icon, texts and
 * background, then reveals the view and its parent. It then runs a chained sequence of animations.
 * The view fades and slides into place, and its end action starts the Lottie "+1" animation. When
 * that Lottie animation ends, the view fades and slides out if SLIDE_OUT_ENABLED is set, and it
 * hides itself and its parent at the end. ANIMATION_DURATION sets the timing of both slides.
 */
package com.m360.android.achievements.ui.update.toast

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.m360.android.achievements.R
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel

class AchievementsToastView : ConstraintLayout {

    private val icon: ImageView
    private val title: TextView
    private val subtitle: TextView
    private val lottieAnimation: LottieAnimationView

    /**
     * Each constructor inflates the same layout and binds the four children; the !! makes
     * construction throw if the layout lacks any of these ids, and the Lottie resource is set up
     * front so it is ready before the first toast.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_achievements_toast, this)
        icon = findViewById(R.id.icon)!!
        title = findViewById(R.id.title)!!
        subtitle = findViewById(R.id.subtitle)!!
        lottieAnimation = findViewById(R.id.lottieAnimation)!!
        lottieAnimation.setAnimation(R.raw.ic_plus_one)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_achievements_toast, this)
        icon = findViewById(R.id.icon)!!
        title = findViewById(R.id.title)!!
        subtitle = findViewById(R.id.subtitle)!!
        lottieAnimation = findViewById(R.id.lottieAnimation)!!
        lottieAnimation.setAnimation(R.raw.ic_plus_one)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_achievements_toast, this)
        icon = findViewById(R.id.icon)!!
        title = findViewById(R.id.title)!!
        subtitle = findViewById(R.id.subtitle)!!
        lottieAnimation = findViewById(R.id.lottieAnimation)!!
        lottieAnimation.setAnimation(R.raw.ic_plus_one)
    }

    /**
     * All content is set before the slide-in starts, so the view never animates in with the
     * previous toast's icon or text.
     */
    fun toast(uiModel: AchievementsUpdateUiModel.ToastUiModel) {
        show(true)
        setBackgroundResource(uiModel.background)
        icon.setImageResource(uiModel.icon)
        title.text = uiModel.titleText
        subtitle.text = uiModel.subtitleText
        // end previous animation
        clearAnimation()

        playSlideInAnimation()
    }

    private fun show(show: Boolean) {
        // The parent is shown and hidden together with the view; the safe cast skips a parent that
        // is not a View.
        visibility = if (show) View.VISIBLE else View.GONE
        (parent as? View)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun playSlideInAnimation() {
        // Animates from whatever alpha and offset the view currently has: after a slide-out that
        // is alpha 0 and the achievement_toast_slide offset, so the view fades and moves back to
        // offset 0 over 700 ms.
        animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(ANIMATION_DURATION)
            .withEndAction {
                playPlusOneAnimation()
            }
            .start()
    }

    private fun playPlusOneAnimation() {
        lottieAnimation.apply {
            // The slide-out flag is read when the Lottie animation ends, not when it starts, so
            // changing it mid-animation still takes effect.
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    if (SLIDE_OUT_ENABLED) {
                        playSlideOutAnimation()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            playAnimation()
        }
    }

    private fun playSlideOutAnimation() {
        animate()
            .alpha(0f)
            .translationX(resources.getDimension(R.dimen.achievement_toast_slide))
            .setDuration(ANIMATION_DURATION)
            .withEndAction {
                // The view ends hidden, so a later toast call must show it again, which toast does
                // as its first step.
                show(false)
            }
            .start()
    }

    /**
     * ANIMATION_DURATION is in milliseconds and is shared by both slides, so the two slides take
     * 1400 ms in total, plus the Lottie animation. SLIDE_OUT_ENABLED is one mutable flag shared by
     * every instance; when it is false, the toast stays on screen after the +1 animation.
     */
    companion object {
        const val ANIMATION_DURATION = 700L

        /**
         * Whether the toast slides out and hides once the plus one animation has ended.
         */
        var SLIDE_OUT_ENABLED = true
    }
}
