package com.m360.android.player.courseelements

import android.app.Activity
import android.content.ComponentName
import com.m360.android.media.loadMediaKoin
import com.m360.android.richtext.navigation.AndroidRichTextNavigator
import com.m360.mobile.richtext.navigation.RichTextNavigator
import com.m360.mobile.user.navigation.UserNavigation
import com.m360.mobile.user.navigation.UserNavigator
import com.m360.android.richtext.MediaViewerLauncher
import com.m360.mobile.richtext.di.richTextModule
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.util.config.AndroidDebugConfigSource
import com.m360.android.util.config.AndroidHardcodedConfigSource
import com.m360.android.util.config.AndroidRemoteConfigSource
import com.m360.android.util.config.registerConfigParameters
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.config.data.HardcodedConfigSource
import com.m360.mobile.config.data.MultiStrategyConfigRepository
import com.m360.mobile.config.data.RemoteConfigSource
import com.m360.mobile.config.di.configCommonModule
import com.m360.mobile.util.di.Factory
import com.m360.android.ui.course.CourseTestApp
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetSheetPdfInteractor
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.attachment.image.AttachmentImageFactory
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaPresenter
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaUiModelMapper
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionPresenter
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionUiModelMapper
import com.m360.mobile.player.courseelements.ui.sheet.presenter.SheetPresenter
import com.m360.mobile.player.courseelements.ui.sheet.presenter.SheetUiModelMapper
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.interactor.helper.RandomErrorPicker
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrThrow
import com.m360.stub.ApiStandIn
import kotlinx.coroutines.runBlocking
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import kotlin.time.Duration

/**
 * The course's modules (CourseTestApp, signed in as user-1) with the element parts of
 * playerCommonModule as it declares them; element screens open in [ElementHostActivity].
 */
class ElementsTestApp(val standIn: ApiStandIn) {
    val course = CourseTestApp(standIn)

    init {
        loadMediaKoin(standIn)
        loadKoinModules(
            listOf(
                configCommonModule(
                    Factory<DebugConfigSource> { AndroidDebugConfigSource(get()) },
                    Factory<RemoteConfigSource> { AndroidRemoteConfigSource(FirebaseRemoteConfig()) },
                    Factory<HardcodedConfigSource> { AndroidHardcodedConfigSource(context = get()) },
                    Factory<ConfigRepository> {
                        MultiStrategyConfigRepository(remoteSource = get(), debugSource = get(), hardcodedSource = get()).also { it.registerConfigParameters() }
                    },
                ),
                richTextModule(),
                module {
                    factory<RichTextNavigator> { (activity: Activity) -> AndroidRichTextNavigator(activity) }
                    factoryOf(::MediaViewerLauncher)
                    factory<UserNavigator> { object : UserNavigator { override fun navigate(navigation: UserNavigation) = Unit } }
                    factory { RandomErrorPicker(get()) }
                    factoryOf(::GetCourseElementInteractor)
                    factoryOf(::CourseElementErrorViewMapper)
                    factory<PlayerAnalytics> {
                        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerAnalytics::class.java)) { _, _, _ -> Unit } as PlayerAnalytics
                    }
                    factory { GetSheetPdfInteractor(get()) }
                    factoryOf(::AttachmentImageFactory)
                    factoryOf(::AttachmentUiModelMapper)
                    factoryOf(::SheetUiModelMapper)
                    factoryOf(::SheetPresenter)
                    factoryOf(::MediaUiModelMapper)
                    factoryOf(::MediaPresenter)
                    factoryOf(::ScreencastQuestionUiModelMapper)
                    factoryOf(::ScreencastQuestionPresenter)
                },
            ),
        )
    }

    /** Stores the stand-in's attempt on the device, as the player does when it starts it. */
    fun playerMode(attemptId: String = "attempt-1"): CourseElementContract.Mode {
        runBlocking { getKoin().get<AttemptRepository>().getAttempt(Id(attemptId), Duration.ZERO).getOrThrow() }
        return CourseElementContract.Mode.Player(Id(attemptId), isActive = true, isSocialActionsEnabled = false)
    }

    fun open(
        elementId: String,
        type: CourseElement.Type,
        mode: CourseElementContract.Mode = CourseElementContract.Mode.Viewer,
        newInstance: (CourseElementFragmentArgs) -> androidx.fragment.app.Fragment,
    ): ActivityScenario<ElementHostActivity> {
        val context = course.account.context
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ElementHostActivity::class.java))
        return ActivityScenario.launch(ElementHostActivity::class.java).onActivity {
            val args = CourseElementFragmentArgs(Id(elementId), type, Id("course-1"), mode, isOffline = false)
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, newInstance(args)).commitNow()
        }
    }
}

/** Hosts one element screen as the player does, recording what the screen asks of it. */
class ElementHostActivity : AppCompatActivity(), CourseElementContract.Navigator {
    val calls = mutableListOf<String>()

    override fun onQuestionAnswered(courseElementId: String) { calls += "answered $courseElementId" }
    override fun onMediaIsNotDownloaded(isPdf: Boolean) { calls += "not downloaded pdf=$isPdf" }
    override fun onShareMedia(path: String, isPdf: Boolean) { calls += "share pdf=$isPdf ${path.substringAfterLast('/')}" }
    override fun onNext(courseElementId: String) { calls += "next $courseElementId" }
    override fun onClose(nextStep: AttemptNextStep) { calls += "close" }
    override fun onRetry() { calls += "retry" }
    override fun onReview() { calls += "review" }
}
