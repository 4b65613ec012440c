/*
 * Plays a chained entrance sequence for an achievement popup, then lets the user dismiss it.
 * popup() fills the icon and title, resets every animated property to its start value and begins a
 * fade-in. Each later step starts from the end action or listener of the step before: the Lottie
 * animation, then the text slide, the badge overshoot, the badge settle and finally the CTA fade.
 * The CTA stays disabled until the last step ends. Clicking it fades the view out and hides both
 * it and its parent.
 */
package com.m360.android.achievements.ui.update.popup

import android.animation.Animator
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.m360.android.achievements.R
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel

class AchievementsPopupView : ConstraintLayout {
    private val badge: View
    private val icon: ImageView
    private val title: TextView
    private val subtitle: TextView
    private val ctaButton: TextView
    private val lottieAnimation: LottieAnimationView

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_achievements_popup, this)
        badge = findViewById(R.id.badge)!!
        icon = findViewById(R.id.icon)!!
        title = findViewById(R.id.title)!!
        subtitle = findViewById(R.id.subtitle)!!
        ctaButton = findViewById(R.id.ctaButton)!!
        lottieAnimation = findViewById(R.id.lottieAnimation)!!

        // Only the animation asset is loaded here. Playback waits until the fade-in ends.
        lottieAnimation.setAnimation(R.raw.ic_achievement_earned)
        // Because resetViews disables the button, this listener cannot fire until
        // playAlphaCtaAnimation re-enables it.
        ctaButton.setOnClickListener { playFadeOutAnimation() }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_achievements_popup, this)
        badge = findViewById(R.id.badge)!!
        icon = findViewById(R.id.icon)!!
        title = findViewById(R.id.title)!!
        subtitle = findViewById(R.id.subtitle)!!
        ctaButton = findViewById(R.id.ctaButton)!!
        lottieAnimation = findViewById(R.id.lottieAnimation)!!

        lottieAnimation.setAnimation(R.raw.ic_achievement_earned)
        ctaButton.setOnClickListener { playFadeOutAnimation() }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.view_achievements_popup, this)
        badge = findViewById(R.id.badge)!!
        icon = findViewById(R.id.icon)!!
        title = findViewById(R.id.title)!!
        subtitle = findViewById(R.id.subtitle)!!
        ctaButton = findViewById(R.id.ctaButton)!!
        lottieAnimation = findViewById(R.id.lottieAnimation)!!

        lottieAnimation.setAnimation(R.raw.ic_achievement_earned)
        ctaButton.setOnClickListener { playFadeOutAnimation() }
    }

    @Suppress("MagicNumber")
    fun popup(uiModel: AchievementsUpdateUiModel.PopupUiModel) {
        icon.setImageResource(uiModel.icon)
        // Only the first occurrence of highlightedText is coloured. For example, with "You earned
        // Gold" and "Gold", indexOf gives 11 and end is 11 + 4 = 15.
        title.text = highlight(uiModel.titleText, uiModel.highlightedText)

        clearAnimation()
        // Start values must be restored before the fade-in, because a previous run leaves alpha,
        // scale and translation at their final values.
        resetViews()
        playFadeInAnimation()
    }

    private fun highlight(text: String, highlightedText: String) =
        SpannableString(text).apply {
            val start = indexOf(highlightedText)
            val end = start + highlightedText.length
            val color = ContextCompat.getColor(context, R.color.achievementProgress)
            val span = ForegroundColorSpan(color)
            setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    private fun resetViews() {
        // Makes this view and its parent visible again, since a previous dismissal set both to
        // GONE.
        show(true)
        // Alpha starts at 0 so that playFadeInAnimation animates from fully transparent to 1.
        alpha = 0f
        lottieAnimation.progress = 0f
        badge.apply {
            alpha = 0f
            scaleX = 0f
            scaleY = 0f
        }
        listOf(title, subtitle).forEach {
            it.alpha = 0f
            // Each text view starts shifted down by this dimension, and playSlideInTextAnimation
            // moves it back to 0.
            it.translationY = context.resources.getDimension(R.dimen.achievement_popup_spacing)
        }
        ctaButton.apply {
            alpha = 0f
            // Disabled so that the dismiss click is ignored while the sequence runs.
            isEnabled = false
        }
    }

    private fun playFadeInAnimation() {
        // Fades the whole popup in over 250 ms, then starts the Lottie step.
        animate()
            .alpha(1f)
            .setDuration(250L)
            .withEndAction { playAchievementEarnedAnimation() }
            .start()
    }

    private fun playFadeOutAnimation() {
        // Fades out over 250 ms, then hides this view and its parent through show(false).
        animate()
            .alpha(0f)
            .setDuration(250L)
            .withEndAction { show(false) }
            .start()
    }

    private fun show(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
        // The parent view is shown and hidden together with the popup
        (parent as? View)?.visibility = if (!show) View.GONE else View.VISIBLE
    }

    private fun playAchievementEarnedAnimation() {
        // The text slide starts only when Lottie reports the end of playback. Start, cancel and
        // repeat events are ignored.
        lottieAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = playSlideInTextAnimation()
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        lottieAnimation.playAnimation()
    }

    private fun playSlideInTextAnimation() {
        // Each of the two text views has its own end action, so playPopupBadgeAnimation is called
        // once per view when its 500 ms slide finishes.
        listOf(title, subtitle).forEach {
            it.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(500L)
                .withEndAction { playPopupBadgeAnimation() }
                .start()
        }
    }

    @Suppress("MagicNumber")
    private fun playPopupBadgeAnimation() {
        // The badge appears while overshooting to 1.25x over 250 ms. playScaleDownBadgeAnimation
        // then brings it back to 1x over another 250 ms.
        badge.animate()
            .alpha(1f)
            .scaleX(1.25f)
            .scaleY(1.25f)
            .setDuration(250L)
            .withEndAction { playScaleDownBadgeAnimation() }
            .start()
    }

    private fun playScaleDownBadgeAnimation() {
        badge.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(250L)
            .withEndAction { playAlphaCtaAnimation() }
            .start()
    }

    private fun playAlphaCtaAnimation() {
        // The button is enabled only in the end action, so the popup can be dismissed only after
        // this 500 ms fade completes.
        ctaButton.animate()
            .alpha(1f)
            .setDuration(500L)
            .withEndAction { ctaButton.isEnabled = true }
            .start()
    }
}
