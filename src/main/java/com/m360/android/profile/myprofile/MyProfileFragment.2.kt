package com.m360.android.profile.myprofile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.TopEnd
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.m360.android.achievements.ui.summary.AchievementsSummaryView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.list.ListItemView
import com.m360.android.profile.R
import com.m360.android.profile.UserHeaderView
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel
import com.m360.mobile.profile.ui.UserHeaderUiModel
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.MenuItem
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.MenuItem.Id
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.UserUiModel

@Composable
private fun MyProfileView(
    state: State<MyProfileUiModel>,
    onEditClick: () -> Unit,
    onHeaderClick: () -> Unit,
    onHeaderAction: () -> Unit,
    onAchievementClick: (Int) -> Unit,
    onAchievementsClick: () -> Unit,
    onAchievementsAction: () -> Unit,
    onMenuItemClick: (Id) -> Unit
) {
    val scrollState = rememberScrollState()
    Box {
        Column(modifier = Modifier.verticalScroll(scrollState)) {
            UserHeader(
                (state.value.user as? UserUiModel.Content)?.header,
                onHeaderClick,
                onHeaderAction
            )
            AchievementsSummaryView(
                state.value.achievements,
                onAchievementClick,
                onAchievementsClick,
                onAchievementsAction
            )
            // The spinner shows only when the menu is empty and achievements are not loading; when
            // achievements are still loading, the empty menu renders as nothing so two loading
            // indicators never stack.
            if (state.value.menu.isEmpty() && state.value.achievements !is AchievementsSummaryUiModel.Loading)
                LoadingView(
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(top = 32.dp)
                )
            else
                MenuView(state.value.menu, onMenuItemClick)
        }
        // Declared after the Column so it is drawn above the scrolling content and stays pinned at
        // the top end.
        EditButton(onEditClick)
    }
}

@Composable
private fun BoxScope.EditButton(onClick: () -> Unit) {
    IconButton(
        onClick,
        modifier =
            Modifier
                .align(TopEnd)
                .statusBarsPadding()
    ) {
        EditIcon()
    }
}

@Composable
private fun UserHeader(
    model: UserHeaderUiModel?,
    onHeaderClick: () -> Unit,
    onHeaderAction: () -> Unit
) {
    // The 4:3 ratio fixes the header height from the width, e.g. 360dp wide gives 270dp tall,
    // before the view has any content.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(4 / 3F)
    ) {
        // The factory runs once per composition slot, so the listener keeps the callbacks captured
        // at first composition; later lambda changes are not picked up here.
        AndroidView(factory = { context ->
            UserHeaderView(context).apply {
                listener = UserHeaderListener(onHeaderClick, onHeaderAction)
            }
        }, modifier = Modifier.fillMaxSize(), update = {
            model?.let { v -> it.uiModel = v }
        })
    }
}

@Composable
private fun MenuView(
    list: List<MenuItem>,
    onItemClick: (Id) -> Unit
) {
    Column(modifier = Modifier.background(Color.White)) {
        list.forEach { item ->
            Box(modifier = Modifier.accessibilityId(item.id.name)) {
                AndroidView(
                    factory = { context ->
                        ListItemView(context)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    update = { view ->
                        view.title = item.title
                        view.id = R.id.menu_item
                        view.icon = item.icon
                        view.iconTint = ContextCompat.getColor(view.context, R.color.doveGray)
                        item.badgeCount?.let { v -> view.badgeCount = v }
                        view.setOnClickListener { onItemClick(item.id) }
                    }
                )
            }
        }
        // Extra space at the end lets the last row scroll clear of the navigation bar.
        Spacer(Modifier.fillMaxWidth().navigationBarsPadding())
    }
}

@Suppress("UnusedPrivateMember")
@Preview("Error", device = Devices.PIXEL_2_XL)
@Composable
private fun MyProfileViewError() {
    // Achievements are Loading here, so the empty menu renders as nothing instead of the spinner.
    val state =
        remember {
            mutableStateOf(
                MyProfileUiModel(
                    user = UserUiModel.Loading,
                    achievements = AchievementsSummaryUiModel.Loading,
                    menu = emptyList()
                )
            )
        }
    MyProfileView(
        state = state,
        onEditClick = {},
        onHeaderClick = {},
        onHeaderAction = {},
        onAchievementClick = {},
        onAchievementsClick = {},
        onAchievementsAction = {},
        onMenuItemClick = {}
    )
}
