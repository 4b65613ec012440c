package com.m360.android.ui.userprofile.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.achievements.ui.list.AchievementsActivity
import com.m360.android.achievements.ui.summary.AchievementsSummaryView
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.user.ui.image.UserPortraitView
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.user.ui.profile.UserProfilePresenter
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/** Another user's profile: portrait, name, job and achievements, which open their list. */
class UserProfileActivity : AppCompatActivity() {
    private val userId: String by extra(EXTRA_USER_ID)

    private val presenter: UserProfilePresenter by presenterInViewModel(
        createPresenter = { scope -> get<UserProfilePresenter> { parametersOf(scope) } },
        startPresenter = { start(userId) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
            M360Theme {
                Column(Modifier.fillMaxSize()) {
                    M360TopBar(uiModel.name.orEmpty(), ::finish, Modifier.fillMaxWidth())
                    val error = uiModel.error
                    when {
                        error != null -> ErrorPlaceholderView(error, { presenter.start(userId) }, Modifier.fillMaxSize())
                        uiModel.name == null -> Box(Modifier.fillMaxSize(), Alignment.Center) { LoadingView() }
                        else -> Column(
                            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            UserPortraitView(uiModel.portrait, uiModel.name.orEmpty(), Modifier.size(96.dp))
                            Text(uiModel.name.orEmpty(), style = M360Theme.typography.bodyBold)
                            uiModel.job?.let { Text(it, style = M360Theme.typography.bodyRegular) }
                            AchievementsSummaryView(
                                uiModel.achievements,
                                { startActivity(AchievementsActivity.createIntent(this@UserProfileActivity, userId, it)) },
                                { startActivity(AchievementsActivity.createIntent(this@UserProfileActivity, userId, 0)) },
                                presenter::retryAchievements,
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"

        fun createIntent(context: Context, userId: String): Intent =
            Intent(context, UserProfileActivity::class.java).putExtra(EXTRA_USER_ID, userId)
    }
}
