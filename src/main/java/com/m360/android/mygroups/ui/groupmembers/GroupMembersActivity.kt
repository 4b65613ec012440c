/*
 * Lists the members of the group whose id comes in the intent, drawing each one with its portrait
 * and name through the shared list screen. The presenter is started with that id, and its ui model
 * is collected into Compose state. Retry goes to the presenter, and back finishes the activity.
 */
package com.m360.android.mygroups.ui.groupmembers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.mygroups.R
import com.m360.android.mygroups.ui.GroupsListScreen
import com.m360.android.user.ui.image.UserPortraitView
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.mygroups.ui.groupmembers.GroupMembersPresenter
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

class GroupMembersActivity : AppCompatActivity() {
    private val groupId: String by extra(EXTRA_GROUP_ID)

    private val presenter: GroupMembersPresenter by presenterInViewModel(
        createPresenter = { scope -> get<GroupMembersPresenter> { parametersOf(scope) } },
        startPresenter = { start(groupId) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsStateWithLifecycle collects only while the activity is at least started, so
            // a model emitted in the background is picked up on return as the latest value.
            val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
            // No onClick is passed, so member rows are not clickable.
            GroupsListScreen(
                title = stringResource(R.string.group_members),
                items = uiModel.members,
                error = uiModel.error,
                name = { it.name },
                onBack = ::finish,
                onRetry = presenter::retry,
            ) { UserPortraitView(it.portrait, it.name) }
        }
    }

    companion object {
        private const val EXTRA_GROUP_ID = "groupId"

        fun createIntent(context: Context, groupId: String): Intent =
            Intent(context, GroupMembersActivity::class.java).putExtra(EXTRA_GROUP_ID, groupId)
    }
}
