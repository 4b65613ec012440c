/*
 * A hidden container that shows itself for an achievement update and passes the model to one of
 * two child views. A popup model goes to the popup child and is also reported to analytics. A
 * toast model goes to the toast child. A null model or any other subtype hides the container
 * again. The popup child can also hide this container by itself when its fade-out ends.
 */
package com.m360.android.achievements.ui.update

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.m360.android.achievements.R
import com.m360.android.achievements.ui.update.popup.AchievementsPopupView
import com.m360.android.achievements.ui.update.toast.AchievementsToastView
import com.m360.mobile.achievements.core.boundary.AchievementsAnalytics
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AchievementsUpdateView : FrameLayout, KoinComponent {
    /**
     * Resolved lazily from Koin, so nothing is looked up until the first popup is shown.
     */
    private val analytics by inject<AchievementsAnalytics>()

    private val toastView: AchievementsToastView
    private val popupView: AchievementsPopupView

    /**
     * Every constructor does the same steps: it inflates the same layout into this view, starts it
     * GONE and binds both children. The !! throws if the layout lacks either id.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_achievement_update, this)
        visibility = View.GONE
        toastView = findViewById(R.id.toastView)!!
        popupView = findViewById(R.id.popupView)!!
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_achievement_update, this)
        visibility = View.GONE
        toastView = findViewById(R.id.toastView)!!
        popupView = findViewById(R.id.popupView)!!
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_achievement_update, this)
        visibility = View.GONE
        toastView = findViewById(R.id.toastView)!!
        popupView = findViewById(R.id.popupView)!!
    }

    fun setUiModel(achievementsUpdateUiModel: AchievementsUpdateUiModel?) {
        // The view is made visible before dispatch, and the else branch turns it back to GONE for
        // null or unknown models.
        visibility = View.VISIBLE
        when (achievementsUpdateUiModel) {
            is AchievementsUpdateUiModel.PopupUiModel -> popup(achievementsUpdateUiModel)
            is AchievementsUpdateUiModel.ToastUiModel -> toast(achievementsUpdateUiModel)
            else -> visibility = View.GONE
        }
    }

    private fun toast(toastUiModel: AchievementsUpdateUiModel.ToastUiModel) {
        toastView.toast(toastUiModel)
    }

    private fun popup(popupUiModel: AchievementsUpdateUiModel.PopupUiModel) {
        popupView.popup(popupUiModel)
        // Only popups are reported to analytics. Toasts are not.
        analytics.onAchievementPopup(popupUiModel.type)
    }
}
