package com.m360.mobile.reactions

import com.m360.android.media.loadMediaKoin
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.android.util.ForumMediaThumbnailFactory
import com.m360.mobile.forum.di.forumCommonModule
import com.m360.mobile.forum.ui.forum.presenter.ForumUiModelMapper
import com.m360.mobile.player.courseplayer.core.interactor.GetForumHighlightsInteractor
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerSocialVisibilityHelper
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsPresenter
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsUiModelMapper
import com.m360.mobile.player.reactions.bar.ui.presenter.PlayerReactionUiModelMapper
import com.m360.mobile.player.reactions.bar.ui.presenter.ReactionsBarPresenter
import com.m360.mobile.reactions.di.reactionsCommonModule
import com.m360.mobile.user.di.userCommonModule
import com.m360.mobile.util.Success
import com.m360.mobile.util.di.Factory
import com.m360.stub.ApiStandIn
import kotlinx.coroutines.CoroutineScope
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.factoryOf
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import java.lang.reflect.Proxy

/**
 * The account, media, user, reactions and forum modules on the stand-in, signed in as user-1, with
 * the reactions and forum highlights parts of playerCommonModule as it declares them; the course repository (course player's
 * part) answers courses whose social actions are [socialEnabled].
 */
class ReactionsTestApp(standIn: ApiStandIn, socialEnabled: Boolean = true) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        loadMediaKoin(standIn)
        val courses = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CourseRepository::class.java)) { _, method, args ->
            check(method.name.startsWith("getCourse-"))
            Success(course(args[0].toString(), socialEnabled))
        } as CourseRepository
        loadKoinModules(
            listOf(
                userCommonModule(),
                reactionsCommonModule(),
                forumCommonModule(Factory<ForumUiModelMapper.MediaThumbnailFactory> { ForumMediaThumbnailFactory(get()) }),
                module {
                    factory { courses }
                    factory { PlayerSocialVisibilityHelper(get()) }
                    factoryOf(::PlayerReactionUiModelMapper)
                    factory { (scope: CoroutineScope, isOffline: Boolean) ->
                        ReactionsBarPresenter(scope, get(), get(), get(), get(), get(), isOffline)
                    }
                    factoryOf(::ForumHighlightsUiModelMapper)
                    factory { (scope: CoroutineScope, isOffline: Boolean) ->
                        ForumHighlightsPresenter(scope, get(parameters = { parametersOf(isOffline) }), get(), get(), get())
                    }
                    factory { (isOffline: Boolean) -> GetForumHighlightsInteractor(get(), get(), get(), get(), isOffline) }
                },
            ),
        )
    }

    private fun course(id: String, socialEnabled: Boolean) = Course(
        id = com.m360.mobile.util.Id(id), companyId = com.m360.mobile.util.Id("company-1"), authorId = null, name = "Safety", description = "",
        mainMediaId = null, elements = emptyList(), externalContent = null, isScorm = false, isScormMobileFriendly = true,
        duration = null, skills = emptyList(), offlinedAt = null, isSocialEnabled = socialEnabled, currentLanguage = "en",
        defaultLanguage = "en", availableTranslations = listOf("en"), syncedAt = com.m360.mobile.util.Timestamp(0), type = Course.Type.Internal,
    )
}
