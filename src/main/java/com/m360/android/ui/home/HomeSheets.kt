package com.m360.android.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.ui.home.group.HomeGroupImage
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel
import com.m360.mobile.home.ui.HomeActions
import com.m360.mobile.home.ui.HomeUiModel
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.user.ui.image.UserPortrait
import kotlinx.coroutines.CoroutineScope

/** Home under its group sheet: the top bar, the selected tab's content, the tabs, the achievements' updates. */
@Composable
internal fun HomeSheetContent(
    uiModel: State<HomeUiModel>,
    coroutineScope: CoroutineScope,
    actions: HomeActions,
    isGroupModalDisplayed: MutableState<Boolean>,
    onBadgeUpdate: (HomeUiModel.Tab.Id, Int) -> Unit,
    achievementsUiModel: State<AchievementsUpdateUiModel?>,
) {
    val model = uiModel.value
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            HomeTopBar(
                title = model.title,
                titleId = model.titleId,
                group = model.selectedGroup,
                userImage = model.userImage ?: UserPortrait.DefaultPortrait,
                userBadge = model.userBadge,
                isGroupNameDisplayed = model.isGroupNameDisplayed,
                onGroupMenuTap = {
                    isGroupModalDisplayed.value = true
                    actions.onOpenMenu()
                },
                onUserImageTap = actions.onUserImageSelected,
            )
            Box(Modifier.weight(1f).fillMaxWidth()) {
                Content(this, model.content, onBadgeUpdate, actions.onRetry, actions.onHomeSelected)
            }
            model.selectedTabId?.let { NavigationBar(model.tabs, it, actions.onTabSelected) }
        }
        AchievementsView(achievementsUiModel, Modifier.align(Alignment.BottomCenter))
    }
}

/** The group sheet: a search field, home, then the groups whose name matches. */
@Composable
internal fun ColumnScope.GroupSearchSheetContent(
    groupSearch: MutableState<String>,
    uiModel: State<HomeUiModel>,
    focusManager: FocusManager,
    actions: HomeActions,
    isGroupModalDisplayed: MutableState<Boolean>,
) {
    fun close() {
        focusManager.clearFocus()
        isGroupModalDisplayed.value = false
        groupSearch.value = ""
        actions.onCloseGroupMenu()
    }
    TextField(
        value = groupSearch.value,
        onValueChange = {
            groupSearch.value = it
            actions.onGroupSearchChange(it)
        },
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        placeholder = { Text(stringResource(R.string.groups)) },
        singleLine = true,
    )
    LazyColumn {
        item {
            GroupRow(stringResource(R.string.home), null, null, main = true) {
                actions.onHomeSelected()
                close()
            }
        }
        items(uiModel.value.groups.filter { it.isDisplayed }, key = { it.id.raw }) { group ->
            GroupRow(group.name, group.logo, group.badge, main = false) {
                actions.onGroupSelected(group.id)
                close()
            }
        }
    }
}

@Composable
private fun GroupRow(name: String, logo: MediaContentImage?, badge: Int?, main: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HomeGroupImage(image = logo, main = main, modifier = Modifier.size(32.dp))
        Text(name, style = M360Theme.typography.label)
        badge?.let { Icon(painterResource(it), contentDescription = null, modifier = Modifier.size(16.dp)) }
    }
}
