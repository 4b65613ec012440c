package com.m360.android.ui.user.list.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.mygroups.ui.GroupsListScreen
import com.m360.android.ui.userprofile.view.UserProfileActivity
import com.m360.android.user.ui.image.UserPortraitView
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.user.ui.list.UserListPresenter
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/** Users under a title and a description; a click opens their profile. */
class UserListActivity : AppCompatActivity() {
    private val title: String by extra(EXTRA_TITLE)
    private val description: String by extra(EXTRA_DESCRIPTION)
    private val userIds: ArrayList<String> by extra(EXTRA_USER_IDS)

    private val presenter: UserListPresenter by presenterInViewModel(
        createPresenter = { scope -> get<UserListPresenter> { parametersOf(scope) } },
        startPresenter = { start(userIds) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
            GroupsListScreen(
                title = title,
                subtitle = description,
                items = uiModel.members,
                error = uiModel.error,
                name = { it.name },
                onBack = ::finish,
                onRetry = { presenter.retry() },
                onClick = { startActivity(UserProfileActivity.createIntent(this, it.id)) },
            ) { UserPortraitView(it.portrait, it.name) }
        }
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_DESCRIPTION = "description"
        private const val EXTRA_USER_IDS = "userIds"

        fun createIntent(context: Context, title: String, description: String, userIds: List<String>): Intent =
            Intent(context, UserListActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DESCRIPTION, description)
                .putStringArrayListExtra(EXTRA_USER_IDS, ArrayList(userIds))
    }
}
