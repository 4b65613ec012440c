/*
 * Drives a path's dashboard and publishes the result through uiModel. start records the path and a
 * fallback title, then load fetches the learners and turns them into figures, one row per learner
 * and the list of learners who may be reminded. pathId and training are shared state: every load
 * and reminder call uses the pathId set by start, and training keeps the last known header so
 * loading and error states still show it. Row taps and reminder results leave as one-off events on
 * navigation and banners. start must run first, as pathId starts empty.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.managerdashboard.core.entity.PathTrainingStats.DetailedStatus.Type
import com.m360.mobile.managerdashboard.core.interactor.GetPathDashboardInteractor
import com.m360.mobile.managerdashboard.core.interactor.SendRemindersInteractor
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.mapper.DashboardImageMapper
import com.m360.mobile.managerdashboard.ui.mapper.mapDashboardStats
import com.m360.mobile.managerdashboard.ui.mapper.toTag
import com.m360.mobile.path.ui.image.PathImageFactory
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

internal class PathDashboardPresenter(
    uiScope: CoroutineScope,
    private val getPathDashboardInteractor: GetPathDashboardInteractor,
    private val sendRemindersInteractor: SendRemindersInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val imageMapper: DashboardImageMapper,
    private val pathImageFactory: PathImageFactory,
) : CoroutineScope by uiScope {

    private var pathId = ""
    private var training = PathDashboardUiModel.Training("", null)

    private val _uiModel = MutableStateFlow<PathDashboardUiModel>(loading())
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * With one free buffer slot, emit does not wait on a collector. Nothing is replayed, so a
     * banner sent while nobody collects is lost.
     */
    private val _banners = MutableSharedFlow<ReminderResultBanner>(extraBufferCapacity = 1)
    val banners = KmpFlow(_banners)

    /**
     * tryEmit never suspends. An event is dropped when nobody collects, or when a collector is
     * present and the one buffer slot is still full.
     */
    private val _navigation = MutableSharedFlow<ManagerDashboardNavigation>(extraBufferCapacity = 1)
    val navigation = KmpFlow(_navigation)

    /**
     * The title is shown while the path loads. A successful response that names the path replaces
     * it and adds an image.
     */
    fun start(id: String, title: String) {
        pathId = id
        training = PathDashboardUiModel.Training(title, null)
        load()
    }

    fun onRetry() = load()

    /** A learner's row opens that learner on this path. */
    fun onItem(id: String) {
        _navigation.tryEmit(ManagerDashboardNavigation.ManageePathDashboard(userId = id, pathId = pathId))
    }

    /**
     * Success or failure of the interactor picks the banner. The success message counts the user
     * ids asked for, not anything from the response.
     */
    fun onSendReminders(userIds: List<String>) = launch {
        val sent = sendRemindersInteractor.execute(pathId, userIds).fold({ true }, { false })
        _banners.emit(
            if (sent) ReminderResultBanner(Strings.format("dashboard_reminders_sent", userIds.size), ReminderResultBanner.BannerStyle.Success)
            else ReminderResultBanner(Strings["dashboard_reminders_failed"], ReminderResultBanner.BannerStyle.Error),
        )
    }

    /**
     * The placeholder state has dash figures, ten circle loading rows and no reminders.
     * canSendReminders is false, so the header shows no reminders button. It reads training at
     * call time, so the latest known header stays visible.
     */
    private fun loading() = PathDashboardUiModel.Content(
        mapDashboardStats(null, null, null, "dashboard_stats_enrolled"),
        training,
        List(10) { DashboardListItemUiModel.Loading(DashboardListItemUiModel.Content.Image.Shape.Circle) },
        emptyList(),
        false,
    )

    private fun load() = launch {
        // Resets to loading first, so a retry shows placeholders again instead of the previous
        // content or error.
        _uiModel.value = loading()
        // A failure keeps the dash figures and the current header, alongside the mapped error.
        _uiModel.value = when (val response = getPathDashboardInteractor.execute(pathId)) {
            is GetPathDashboardInteractor.Response.Failure ->
                PathDashboardUiModel.Error(loading().stats, training, errorUiModelMapper.mapError(response.error))
            is GetPathDashboardInteractor.Response.Content -> {
                // A null path leaves training as it was, so the title given to start stays. The
                // library image wins over the path's own image, which is looked up by path id and
                // company id.
                response.path?.let { path ->
                    training = PathDashboardUiModel.Training(
                        path.name,
                        path.libraryImage?.let(pathImageFactory::getLibraryImage) ?: pathImageFactory.getImage(path.id, response.companyId),
                    )
                }
                // Completion is the share of learners whose status is Completed or Successful, in
                // whole percent by integer division: 3 done out of 7 gives 300 / 7 = 42. The
                // average counts only learners with a score: 70 and 85 give 77.5, rounded to 78.
                // With no learners both figures show a dash and the count shows 0. Row tags come
                // from the detailed status, while done-ness uses the plain status. Reminders list
                // the learners not done, in response order.
                val stats = response.learners.map { it.second }
                val done = stats.count { it.status.type in doneTypes }
                val scores = stats.mapNotNull { it.score }
                PathDashboardUiModel.Content(
                    stats = mapDashboardStats(
                        stats.takeIf { it.isNotEmpty() }?.let { done * 100 / it.size },
                        scores.takeIf { it.isNotEmpty() }?.average()?.roundToInt(),
                        stats.size,
                        "dashboard_stats_enrolled",
                    ),
                    training = training,
                    items = response.learners.map { (learner, stat) ->
                        DashboardListItemUiModel.Content(
                            id = learner.id,
                            title = learner.name,
                            image = imageMapper.mapUserImage(learner.id),
                            items = listOf(Strings.format("dashboard_progress", stat.progress).let { DashboardListItemUiModel.Content.ContentItem(it, it) }),
                            tags = listOf(stat.detailedStatus.type.toTag()),
                        )
                    },
                    reminders = response.learners.filter { it.second.status.type !in doneTypes }
                        .map { (learner, _) -> PathDashboardUiModel.RemindableUser(learner.id, learner.name) },
                )
            }
        }
    }

    private companion object {
        /**
         * These status types count as done, both for completion and for leaving a learner out of
         * reminders.
         */
        val doneTypes = setOf(Type.Completed, Type.Successful)
    }
}
