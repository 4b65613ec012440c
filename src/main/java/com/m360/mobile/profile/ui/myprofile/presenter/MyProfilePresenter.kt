/*
 * Feeds the user's own profile screen. refreshProfile runs two independent coroutines. One loads
 * the profile, fills the header and then fetches achievements for that profile's id; the other
 * builds the menu from the menu interactor. Both write into one MutableStateFlow through update,
 * so neither overwrites the part the other set. Taps become MyProfileNavigation events, and the
 * ones that need the profile or the classrooms URL do nothing until those have loaded.
 */
package com.m360.mobile.profile.ui.myprofile.presenter

import com.m360.mobile.achievements.data.api.AchievementsApi
import com.m360.mobile.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapper
import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.profile.core.interactor.GetMyProfileMenuInteractor
import com.m360.mobile.profile.data.ApiProfile
import com.m360.mobile.profile.data.ProfileApi
import com.m360.mobile.profile.ui.UserBannerImage
import com.m360.mobile.profile.ui.UserHeaderUiModel
import com.m360.mobile.profile.ui.myprofile.model.MyProfileNavigation
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.MenuItem
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.UserUiModel
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MyProfilePresenter(
    private val scope: CoroutineScope,
    private val profileApi: ProfileApi,
    private val achievementsApi: AchievementsApi,
    private val achievementsMapper: AchievementsSummaryUiModelMapper,
    private val getMenu: GetMyProfileMenuInteractor,
    private val mediaContentRepository: MediaContentRepository,
) : CoroutineScope by scope {
    /**
     * The header and achievements start loading, and the menu starts empty.
     */
    private val _uiModel = MutableStateFlow(MyProfileUiModel(UserUiModel.Loading, AchievementsSummaryUiModel.Loading, emptyList()))
    val uiModel: KmpStateFlow<MyProfileUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<MyProfileNavigation>()
    val navigation: KmpFlow<MyProfileNavigation> = KmpFlow(_navigation)

    /**
     * Kept for taps that need the id or the social links; null until the first load succeeds.
     */
    private var profile: ApiProfile? = null
    private var classroomsUrl: String? = null

    fun start() = refreshProfile()

    fun refreshProfile() {
        // Only achievements go back to Loading, so a refresh or retry keeps the header and menu
        // already shown.
        _uiModel.update { it.copy(achievements = AchievementsSummaryUiModel.Loading) }
        launch {
            // Achievements wait for the profile because they need its id. If the profile fails,
            // the header keeps its previous value and achievements show the mapper's error state.
            profileApi.getProfile().fold(
                onFirst = { profile ->
                    this@MyProfilePresenter.profile = profile
                    _uiModel.update { it.copy(user = UserUiModel.Content(header(profile))) }
                    val achievements = achievementsApi.getAchievements(profile.id).fold(achievementsMapper::map) { achievementsMapper.mapError() }
                    _uiModel.update { it.copy(achievements = achievements) }
                },
                onSecond = { _uiModel.update { it.copy(achievements = achievementsMapper.mapError()) } },
            )
        }
        launch {
            val response = getMenu()
            // Stored so a MyClassrooms tap has the URL to open.
            classroomsUrl = response.myClassroomsPluginUrl
            // Menu order is fixed, and Validations and Corrections share one flag. Each title key
            // is profile_menu_ plus the lowercase id, so TrainingHistory reads
            // profile_menu_traininghistory, and every item uses the same icon.
            _uiModel.update { it.copy(menu = menu(response)) }
        }
    }

    fun onEditClick() = navigate(MyProfileNavigation.EditProfile)

    /**
     * Returns null and emits nothing before the profile loads; the stored value is passed even
     * when blank.
     */
    fun onTwitterClick() = profile?.let { navigate(MyProfileNavigation.ExternalUrl(it.twitter)) }

    fun onLinkedInClick() = profile?.let { navigate(MyProfileNavigation.ExternalUrl(it.linkedIn)) }

    fun onAchievementClick(position: Int) = profile?.let { navigate(MyProfileNavigation.Achievements(Id(it.id), position)) }

    /**
     * Opens at the first achievement.
     */
    fun onAchievementsClick() = onAchievementClick(0)

    fun onAchievementsRetry() = refreshProfile()

    fun onMenuItemClick(id: MenuItem.Id) {
        navigate(
            when (id) {
                MenuItem.Id.Certificates -> MyProfileNavigation.Certificates
                MenuItem.Id.TrainingHistory -> MyProfileNavigation.TrainingHistory
                MenuItem.Id.MyGroups -> MyProfileNavigation.MyGroups
                MenuItem.Id.MySessions -> MyProfileNavigation.MySessions
                MenuItem.Id.Validations -> MyProfileNavigation.Validations
                MenuItem.Id.Corrections -> MyProfileNavigation.Corrections
                MenuItem.Id.ExternalLinks -> MyProfileNavigation.ExternalLinks
                // return leaves the whole method, so no event is emitted while the URL or the
                // profile is missing.
                MenuItem.Id.MyClassrooms -> MyProfileNavigation.MyClassrooms(classroomsUrl ?: return)
                MenuItem.Id.Settings -> MyProfileNavigation.Settings
                MenuItem.Id.Feed -> MyProfileNavigation.Feed(Id(profile?.id ?: return))
            },
        )
    }

    private fun navigate(navigation: MyProfileNavigation) {
        launch { _navigation.emit(navigation) }
    }

    /**
     * First name Ada with a blank last name gives "Ada" after trim; two blank names give an empty
     * string. Blank job, links or biography become null.
     */
    private fun header(profile: ApiProfile) = UserHeaderUiModel(
        bannerImage = UserBannerImage(mediaContentRepository.getUserBanner(Id<Any>(profile.id), Timestamp.now())),
        portraitImage = UserPortrait(mediaContentRepository.getUserPortrait(Id<Any>(profile.id), Timestamp.now())),
        name = "${profile.firstName} ${profile.lastName}".trim(),
        title = profile.job.ifBlank { null },
        twitterUrl = profile.twitter.ifBlank { null },
        linkedInUrl = profile.linkedIn.ifBlank { null },
        biography = profile.biography.ifBlank { null },
    )

    /** Each entry shows when the platform gives access to it. */
    private fun menu(response: GetMyProfileMenuInteractor.Response) = listOfNotNull(
        MenuItem.Id.Certificates,
        MenuItem.Id.TrainingHistory,
        MenuItem.Id.MyGroups,
        MenuItem.Id.MySessions.takeIf { response.isDashboardEnabled },
        MenuItem.Id.Validations.takeIf { response.isValidationsEnabled },
        MenuItem.Id.Corrections.takeIf { response.isValidationsEnabled },
        MenuItem.Id.ExternalLinks.takeIf { response.hasExternalLinks },
        MenuItem.Id.MyClassrooms.takeIf { response.myClassroomsPluginUrl != null },
        MenuItem.Id.Feed,
        MenuItem.Id.Settings,
    ).map { MenuItem(it, Strings.get("profile_menu_" + it.name.lowercase()), Drawables.getRes("ic_profile_menu")) }
}
