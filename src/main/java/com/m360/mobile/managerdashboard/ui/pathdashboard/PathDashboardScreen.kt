/*
 * Renders the path dashboard: a collapsing header over either a staggered grid of items or an
 * error view, a modal bottom sheet for sending reminders, and a result banner that hides itself
 * after a delay. PathDashboardScreen owns whether the reminders sheet is open. The header's
 * send-reminders action opens it, and back, dismiss or a completed send close it.
 * PathDashboardContent picks a header image ratio from the available width and height. It shares
 * one grid state between the collapsing header layout and the item grid, so the header follows the
 * grid's scrolling.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard

import android.annotation.SuppressLint
import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.Banner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.bottomsheet.ModalBottomSheetScaffold
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.managerdashboard.R
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.managerdashboard.ui.common.CollapsingHeaderLayout
import com.m360.mobile.managerdashboard.ui.common.ContentError
import com.m360.mobile.managerdashboard.ui.common.ListLayout
import com.m360.mobile.managerdashboard.ui.common.rememberGridCanScroll
import com.m360.mobile.managerdashboard.ui.dashboard.view.ContentList
import com.m360.mobile.managerdashboard.ui.pathdashboard.view.Header
import com.m360.mobile.managerdashboard.ui.pathdashboard.view.StickyHeader
import kotlin.Pair
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Stacks the sheet scaffold and an optional banner in one Box; the caller's modifier goes to the
 * dashboard content, not to the Box.
 */
@Composable
fun PathDashboardScreen(
    uiModel: PathDashboardUiModel,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onItem: (String) -> Unit,
    onSendReminders: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
    banner: ReminderResultBanner? = null,
    showReminders: Boolean = false,
) {
    Box(modifier = Modifier) {
        // Keyed on uiModel, so a new model rebuilds the derived list; any non-Content model gives
        // the sheet an empty list of users.
        val remindersState = remember(uiModel) {
            derivedStateOf {
                if (uiModel is PathDashboardUiModel.Content) uiModel.reminders else emptyList()
            }
        }
        // Seeded from showReminders only on first composition; because remember has no key, later
        // changes to that parameter do not reopen or close the sheet.
        val showingRemindersState = remember { mutableStateOf(showReminders) }
        val showingNow = showingRemindersState.value
        // The sheet's back button and dismissal both set the flag to false, and sending first
        // forwards the selected user ids and then closes the sheet.
        ModalBottomSheetScaffold(
            sheetContent = {
                SendRemindersScreen(
                    remindableUsers = remindersState.value,
                    onBack = { showingRemindersState.value = false },
                    onSendReminders = { selectedUserIds ->
                        onSendReminders(selectedUserIds)
                        showingRemindersState.value = false
                    },
                )
            },
            onDismissRequest = { showingRemindersState.value = false },
            isVisible = showingNow
        ) {
            // The header's send-reminders action here only opens the sheet; the outer
            // onSendReminders runs only from inside the sheet.
            PathDashboardContent(
                uiModel = uiModel,
                onBack = onBack,
                onRetry = onRetry,
                onItem = onItem,
                onSendReminders = { showingRemindersState.value = true },
                modifier = modifier,
            )
        }
        // Drawn after the scaffold in the same Box, so the banner is drawn on top of the sheet and
        // the content.
        banner?.let { banner ->
            Banner(banner)
        }
    }
}

/**
 * Each ratio is width divided by height for the header image; normalRatio is about 1.78.
 */
private const val normalRatio = 16F / 9F
private const val landscapeRatio = 6F
private const val foldableRatio = 2.4F

@Composable
private fun BoxScope.Banner(banner: ReminderResultBanner) {
    // Keyed on banner, so each new banner value starts visible again, even after an earlier one
    // was hidden.
    val showBannerState = remember(banner) { mutableStateOf(true) }
    AnimatedBanner(
        visible = showBannerState.value,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(16.dp)
            .navigationBarsPadding(),
    ) {
        // Maps the model's own style enum onto the design system's banner style; the icon below
        // uses the same two cases.
        val style = when (banner.style) {
            ReminderResultBanner.BannerStyle.Success -> BannerStyle.success()
            ReminderResultBanner.BannerStyle.Error -> BannerStyle.error()
        }
        Banner(
            text = banner.message,
            style = style,
            icon = {
                val icon = when (banner.style) {
                    ReminderResultBanner.BannerStyle.Success -> R.drawable.ic_check_circle
                    ReminderResultBanner.BannerStyle.Error -> R.drawable.ic_exclamation
                }
                Icon(
                    painter = painterResource(icon),
                    tint = M360Theme.colors.foregroundReverse,
                    modifier = Modifier.size(20.dp),
                    contentDescription = null,
                )
            }
        )
    }
    // Keyed on banner: a new banner cancels the pending timer and starts a fresh three-second
    // countdown before hiding.
    LaunchedEffect(banner) {
        delay(3.seconds)
        showBannerState.value = false
    }
}

@Composable
private fun PathDashboardContent(
    uiModel: PathDashboardUiModel,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onItem: (String) -> Unit,
    onSendReminders: () -> Unit,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints {
        val ratio = computeImageRatio()
        // Header padding is the image height minus 16dp; for a 360dp-wide portrait phone, 360 /
        // (16/9) = 202.5dp, so the padding is 186.5dp.
        val headerPadding = maxWidth / ratio - 16.dp
        val gridState = rememberLazyStaggeredGridState()
        // Is -1 for an Error model or for Content with no items, which tells the grid scroll check
        // there is nothing to scroll to.
        val lastItemIndex = rememberLastItemIndex(uiModel)
        val gridCanScroll by rememberGridCanScroll(lastItemIndex, gridState)
        // The sticky header and the full header share this id.
        val accessibilityId = "pathDashboardScreen"
        // Pull-to-refresh reuses onRetry. The header moves at half the scroll speed: a scroll
        // offset of 100 shifts it up by 50.
        ListLayout(
            onRefresh = onRetry,
            model = uiModel,
        ) { model ->
            CollapsingHeaderLayout(
                gridState = gridState,
                gridCanScroll = gridCanScroll,
                modifier = modifier,
                stickyHeader = { stickyHeaderModifier ->
                    StickyHeader(
                        title = model.training.title,
                        accessibilityId = accessibilityId,
                        onBack = onBack,
                        modifier = stickyHeaderModifier,
                    )
                },
                header = { headerModifier, offset ->
                    Header(
                        model = model,
                        accessibilityId = accessibilityId,
                        imageRatio = ratio,
                        headerPadding = headerPadding,
                        onBack = onBack,
                        onSendReminders = onSendReminders,
                        modifier = headerModifier,
                        // Shift the header by half of the scroll offset
                        lazyListOffset = IntOffset(
                            x = 0,
                            y = -(offset / 2).roundToInt(),
                        ),
                    )
                },
                content = { topOffset ->
                    val density = LocalDensity.current
                    val topPadding = remember(topOffset) { with(density) { topOffset.toDp() } }
                    when (model) {
                        is PathDashboardUiModel.Content -> {
                            // The same gridState drives both this grid and the collapsing header.
                            // topPadding is the header's pixel offset turned into dp and
                            // remembered per offset value.
                            ContentList(model.items, onItem, additionalTopPadding = topPadding, state = gridState)
                        }

                        is PathDashboardUiModel.Error -> {
                            // The error view is pushed below the header by the same top padding
                            // and fills the remaining height.
                            ContentError(
                                error = model.error,
                                onRetry = onRetry,
                                modifier = Modifier
                                    .padding(top = topPadding)
                                    .fillMaxHeight(),
                            )
                        }
                    }
                },
            )
        }
    }
}

/**
 * Returns the index of the last item, or -1 when the model is not Content.
 */
@Composable
private fun rememberLastItemIndex(uiModel: PathDashboardUiModel): Int {
    return if (uiModel is PathDashboardUiModel.Content) {
        uiModel.items.lastIndex
    } else {
        -1
    }
}

/**
 * When height is less than width the ratio is 6. Otherwise 2.4 is used when height is below width
 * × 16/9: a 400×600dp window gives 600 < 711, so 2.4. A 360×800dp phone gives 800 ≥ 640, so 16/9.
 */
@Composable
@Suppress("MagicNumber")
private fun BoxWithConstraintsScope.computeImageRatio() =
    when {
        maxHeight < maxWidth -> landscapeRatio
        maxHeight < maxWidth * normalRatio -> foldableRatio
        else -> normalRatio
    }

/**
 * Sets the status bar's light-appearance flag from the given lightness. When the effect is
 * disposed, it puts the flag back to match the system theme.
 */
@SuppressLint("UseKtx")
@Composable
private fun StatusBarAppearance(statusBarIconLightness: Float) {
    // Returns early in previews.
    if (LocalInspectionMode.current) return

    val view = LocalView.current
    // Assumes the composition's context is an Activity; any other context makes the cast throw.
    val window = (LocalContext.current as Activity).window
    val insetsController = WindowCompat.getInsetsController(window, view)
    val isDarkTheme = isSystemInDarkTheme()

    // Keyed on the lightness value. A change disposes the old effect first, which restores the
    // theme default, and then applies the new value: 0.3 gives true and 0.7 gives false.
    DisposableEffect(statusBarIconLightness) {
        insetsController.isAppearanceLightStatusBars = statusBarIconLightness < 0.5f
        onDispose {
            insetsController.isAppearanceLightStatusBars = !isDarkTheme
        }
    }
}

/**
 * Renders light and dark variants for each model and flag pair supplied by
 * PathDashboardModelProvider.
 */
@Composable
@PreviewLightDark
private fun SmallPhonePreview(
    @PreviewParameter(PathDashboardModelProvider::class)
    data: PreviewParams.Data<Pair<PathDashboardUiModel, Boolean>>,
) {
    // Delegates to the shared preview composable with the supplied preview data.
    PathDashboardScreenPreview(data)
}
