/*
 * Shows one user's achievements on a Compose screen. createIntent puts the user id and a starting
 * position in the intent, and the extra delegates read them back. The presenter is built through
 * Koin with the scope it is handed and is started with the user id. Its uiModel flow chooses
 * between a loader, an error with retry and the list. The list has one item per kind, each drawing
 * all of that kind's levels, and it opens scrolled so that the item at position is first.
 */
package com.m360.android.achievements.ui.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.achievements.R
import com.m360.android.achievements.ui.summary.AchievementBadge
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.achievements.ui.list.model.AchievementsUiModel
import com.m360.mobile.achievements.ui.list.presenter.AchievementsPresenter
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/** A user's achievements, one section per kind, scrolled to the kind at [EXTRA_POSITION]. */
class AchievementsActivity : AppCompatActivity() {
    private val userId: String by extra(EXTRA_USER_ID)
    private val position: Int by extra(EXTRA_POSITION)

    /**
     * Koin receives the presenter scope as its parameter, and starting needs userId, so the intent
     * must carry that extra.
     */
    private val presenter: AchievementsPresenter by presenterInViewModel(
        createPresenter = { scope -> get<AchievementsPresenter> { parametersOf(scope) } },
        startPresenter = { start(userId) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsStateWithLifecycle collects only while the activity is at least started,
            // and each new model recomposes the screen.
            val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
            M360Theme {
                Column(Modifier.fillMaxSize()) {
                    M360TopBar(stringResource(R.string.achievements_title), ::finish, Modifier.fillMaxWidth())
                    when (val model = uiModel) {
                        // Loading centres the spinner, and the error's retry calls start(userId)
                        // again. Content opens at item index position, which rememberLazyListState
                        // saves, so after recreation the saved scroll wins over position.
                        AchievementsUiModel.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { LoadingView() }
                        is AchievementsUiModel.Error -> ErrorPlaceholderView(model.error, { presenter.start(userId) }, Modifier.fillMaxSize())
                        is AchievementsUiModel.Content -> LazyColumn(Modifier.fillMaxSize(), rememberLazyListState(position)) {
                            // Each item is one kind, a list of its levels, drawn as a column of
                            // rows.
                            items(model.achievements) { levels ->
                                Column(Modifier.padding(16.dp)) {
                                    levels.forEach {
                                        Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                                            AchievementBadge(it.background, it.icon)
                                            Column(Modifier.padding(start = 16.dp)) {
                                                Text(it.title, style = M360Theme.typography.bodyBold)
                                                Text(it.target, style = M360Theme.typography.bodyRegular)
                                                // progress is divided by 100 to get the bar's 0..1
                                                // fraction: a progress of 40 fills 0.4 of the bar.
                                                LinearProgressIndicator(it.progress / 100f, Modifier.fillMaxWidth())
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_POSITION = "position"

        /**
         * The delegates at the top read both extras back lazily. position is the index of the kind
         * to show first, so 2 opens on the third kind.
         */
        fun createIntent(context: Context, userId: String, position: Int): Intent =
            Intent(context, AchievementsActivity::class.java).putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_POSITION, position)
    }
}
