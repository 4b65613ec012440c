/*
 * Lists the user's groups and opens a group when its row is tapped. The presenter starts with no
 * arguments, its ui model feeds the shared list screen, and its navigation events go to a
 * GroupNavigator injected with this activity.
 */
package com.m360.android.mygroups.ui.mygroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.android.mygroups.R
import com.m360.android.mygroups.ui.GroupsListScreen
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.mygroups.ui.mygroups.MyGroupsPresenter
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class MyGroupsActivity : AppCompatActivity() {
    private val groupNavigator: GroupNavigator by inject { parametersOf(this) }

    /**
     * Every navigation event is cast to GroupNavigation, so an event of another type raises
     * ClassCastException.
     */
    private val presenter: MyGroupsPresenter by presenterInViewModel(
        createPresenter = { scope -> get<MyGroupsPresenter> { parametersOf(scope) } },
        startPresenter = { start() },
        bindNavigation = { navigation.collect { groupNavigator.navigate(it as GroupNavigation) } },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiModel by presenter.uiModel.collectAsStateWithLifecycle()
            // Only the group's id reaches the presenter on click. The image gets no content
            // description because the group's name is drawn as text beside it.
            GroupsListScreen(
                title = stringResource(R.string.my_groups),
                items = uiModel.groups,
                error = uiModel.error,
                name = { it.name },
                onBack = ::finish,
                onRetry = presenter::retry,
                onClick = { presenter.onGroupClicked(it.id) },
            ) { Image(rememberMediaContentPainter(it.image.mediaContent), contentDescription = null) }
        }
    }

    companion object {
        /**
         * The intent carries no extras, matching a presenter start that takes no arguments.
         */
        fun createIntent(context: Context): Intent = Intent(context, MyGroupsActivity::class.java)
    }
}
