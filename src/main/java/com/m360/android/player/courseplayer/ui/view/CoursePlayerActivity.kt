/*
 * Hosts a paged course player: launch Params come from the intent, a CoursePlayerPresenter held in
 * a view model is started with them, and its ui model stream is rendered as a loader, an error
 * placeholder or pages in a ViewPager2. Button taps, swipes, summary clicks and page callbacks are
 * all forwarded to the presenter rather than moving the pager directly. Only showContent moves the
 * pager, using the active index from each Content model. Navigation events from the presenter end
 * the activity with RESULT_OK and a result intent whose extras tell the caller to retry, clear its
 * stack or record that the course finished, sometimes after opening the next course or path.
 */
package com.m360.android.player.courseplayer.ui.view

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.m360.android.design.Popup
import com.m360.android.design.extensions.setTransparentStatusBar
import com.m360.android.design.player.progress.PlayerProgressAdapter
import com.m360.android.design.player.progress.PlayerProgressItemViewHolder
import com.m360.android.media.ui.MediaSharingNavigator
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.CourseElementFragmentFactory
import com.m360.android.player.courseelements.ui.common.OnRetryDialogRequestedListener
import com.m360.android.player.databinding.ActivityCoursePlayerBinding
import com.m360.android.rustici.ui.navigator.OnlineCourseElementNavigator
import com.m360.android.util.extensions.animateVisibilityFade
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdatePresenter
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.design.PlayerProgressSummaryUiModel
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.player.analytics.PlayerProgressAnalytics
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModel
import com.m360.mobile.player.courseplayer.ui.presenter.CoursePlayerNavigation
import com.m360.mobile.player.courseplayer.ui.presenter.CoursePlayerPresenter
import com.m360.mobile.util.toId

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

/**
 * Implements the callback interfaces of its pages, progress summary and popups, and turns each
 * callback into a presenter call, a page selection or a navigator call.
 */
internal class CoursePlayerActivity :
    AppCompatActivity(),
    CourseElementContract.Navigator,
    OnlineCourseElementNavigator,
    PagerContainer,
    PlayerProgressAdapter.Listener, Popup.Listener,
    OnRetryDialogRequestedListener {

    internal data class Params(
        val attemptId: String?,
        val attemptContext: AttemptContext,
        val startCourseElementId: String?,
        val playOffline: Boolean,
        val externalContentUrl: String?,
        val externalContentPlatform: String?,
    ) : Parcelable {

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other misaligns every later field. readAttemptContext and writeAttemptContext must
         * stay paired the same way.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readAttemptContext(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(attemptId)
            parcel.writeAttemptContext(attemptContext)
            parcel.writeString(startCourseElementId)
            // The flag travels as a byte: 1 for true, 0 for false, and any nonzero byte reads back
            // as true.
            parcel.writeByte(if (playOffline) 1 else 0)
            parcel.writeString(externalContentUrl)
            parcel.writeString(externalContentPlatform)
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcelable requires this static CREATOR so the platform can rebuild Params from the
         * intent extra.
         */
        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params {
                return Params(parcel)
            }

            override fun newArray(size: Int): Array<Params?> {
                return arrayOfNulls(size)
            }
        }
    }

    internal companion object {

        const val CLEAR_STACK_REQUEST = 7828
        const val START_PLAYER_REQUEST = 7827

        /**
         * Result extra keys for the caller: close sets the finished flag, retry sets the retry
         * flag and nextStep sets the clear-stack flag.
         */
        const val EXTRA_COURSE_FINISHED_IN_PLAYER = "extra_course_finished_in_player"
        const val EXTRA_SHOULD_RETRY_COURSE = "extra_retry"
        const val EXTRA_CLEAR_STACK = "extra_clear_stack"
        const val KEY_PARAMS = "key_params"

        /**
         * Build the launch intent with this so the required KEY_PARAMS extra is present; without
         * it the first read of params fails.
         */
        fun newIntent(context: Context, params: Params): Intent {
            return Intent(context, CoursePlayerActivity::class.java)
                .putExtra(KEY_PARAMS, params)
        }

    }

    /**
     * Reads the extra on first access and throws IllegalStateException if it is missing. NONE
     * skips locking, so the first access must not race across threads.
     */
    private val params: Params by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(KEY_PARAMS)) { "Extra $KEY_PARAMS is required" }
        intent.getParcelableExtra<Params>(KEY_PARAMS)!!
    }

    /**
     * Koin builds the presenter with the view-model coroutine scope, this lifecycle and the
     * offline flag. It is started with the attempt id converted by toId (null when absent), the
     * attempt context, the optional starting element and the external platform. Its ui model,
     * navigation and popup streams are collected into setUiModel, navigateTo and showErrorPopup.
     */
    private val presenter: CoursePlayerPresenter by presenterInViewModel(
        createPresenter = { coroutineScope ->
            getKoinScope().get<CoursePlayerPresenter> {
                parametersOf(
                    coroutineScope,
                    lifecycle,
                    params.playOffline
                )
            }
        },
        startPresenter = {
            externalContentUrl = params.externalContentUrl
            start(
                params.attemptId?.toId(),
                params.attemptContext,
                params.startCourseElementId,
                params.externalContentPlatform,
                false
            )
        },
        bind = { uiModel.collect(::setUiModel) },
        bindings = listOf(
            { navigation.collect(::navigateTo) },
            { popupUiModel.collect(::showErrorPopup) },
        ),
    )

    /**
     * A pending external link, cleared by showExternalContentIfAvailable on its first use, so each
     * value opens the viewer at most once.
     */
    private var externalContentUrl: String? = null

    private val analytics: PlayerProgressAnalytics by inject()

    private lateinit var binding: ActivityCoursePlayerBinding

    private val courseElementFragmentFactory: CourseElementFragmentFactory by inject()
    /**
     * Both navigators get this activity as their Koin parameter.
     */
    private val courseNavigator: CourseNavigator by inject { parametersOf(this) }
    private val pathNavigator: PathNavigator by inject { parametersOf(this) }

    /**
     * Started only for its own work; its ui model is collected with an empty block, so emissions
     * are dropped.
     */
    private val achievementsUpdatePresenter: AchievementsUpdatePresenter by presenterInViewModel(
        createPresenter = { scope ->
            getKoinScope().get<AchievementsUpdatePresenter> { parametersOf(scope) }
        },
        startPresenter = { start() },
        bind = { uiModel.collect { } },
    )

    /**
     * Set when a drag starts and cleared on the next page selection. It separates user swipes from
     * setCurrentItem calls made in showContent, so a position set from the ui model is not sent
     * back to the presenter as a new selection.
     */
    private var isUserDraggingPages = false

    /**
     * Created on first access, which is the adapter assignment in initViewPager.
     */
    private val contentAdapter: PlayerContentAdapter by lazy {
        PlayerContentAdapter(this, courseElementFragmentFactory, params.playOffline)
    }

    private val mediaSharingNavigator = MediaSharingNavigator(this)

    /**
     * binding must be inflated and set as content before initViews, which reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCoursePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    /**
     * Next and previous compute currentItem plus or minus one; onContentPageSelected drops
     * out-of-range targets, so previous on page 0 asks for -1 and does nothing.
     */
    private fun initViews() = binding.run {
        setTransparentStatusBar()
        closeView.setOnClickListener { onBackPressed() }
        nextButton.setOnClickListener {
            onContentPageSelected(viewPager.currentItem + 1)
            analytics.onNextClick()
        }
        previousButton.setOnClickListener {
            onContentPageSelected(viewPager.currentItem - 1)
            analytics.onPreviousClick()
        }
        initViewPager()
    }

    private fun initViewPager() {
        binding.viewPager.run {
            // The pager does not restore its own position; showContent sets it from the ui model
            // instead.
            isSaveEnabled = false
            adapter = contentAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Only DRAGGING raises the flag; idle and settling states leave it unchanged.
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                        isUserDraggingPages = true
                    }
                }

                // Selections reached by setCurrentItem arrive with the flag false and are ignored;
                // a swipe is forwarded once and the flag is reset.
                override fun onPageSelected(position: Int) {
                    if (isUserDraggingPages) {
                        onContentPageSelected(position)
                        isUserDraggingPages = false
                    }
                }
            })
        }

        // On API 26 and newer, turns off the default focus highlight on the pager's direct child
        // views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.viewPager.children.forEach {
                it.defaultFocusHighlightEnabled = false
            }
        }
    }

    /**
     * Back does not finish the activity here; the presenter decides and answers through a
     * navigation event.
     */
    override fun onBackPressed() {
        presenter.onClose()
    }

    private fun setUiModel(uiModel: CoursePlayerUiModel) = when (uiModel) {
        is CoursePlayerUiModel.Content -> showContent(uiModel)
        is CoursePlayerUiModel.Failed -> showErrorPlaceholder(uiModel)
        is CoursePlayerUiModel.Loading -> showLoading()
    }

    /**
     * isFirstTime is true while the adapter still has no pages, so the first Content jumps
     * straight to the active page and later ones scroll with animation. For example, a first model
     * with activeIndex 3 calls setCurrentItem(3, false). The pager is moved only when idle, so a
     * swipe in progress is not interrupted. Both progress bars animate from their current value to
     * uiModel.progress.
     */
    private fun showContent(uiModel: CoursePlayerUiModel.Content) = binding.run {
        if (viewFlipper.displayedChild != ViewState.CONTENT.ordinal) {
            viewFlipper.displayedChild = ViewState.CONTENT.ordinal
        }
        loader.loader.animateVisibilityFade(false)
        val isFirstTime = contentAdapter.pages.isEmpty()
        contentAdapter.pages = uiModel.pages
        val activeIndex = uiModel.summary.activeIndex
        if (viewPager.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            viewPager.setCurrentItem(activeIndex, !isFirstTime)
        }
        ObjectAnimator.ofInt(binding.summaryProgress, "progress", uiModel.progress)
            .start()
        ObjectAnimator.ofInt(binding.playerProgressBar, "progress", uiModel.progress)
            .start()
        nextButton.isEnabled = uiModel.isNextAccessible
        previousButton.isEnabled = uiModel.isPreviousAccessible
        showExternalContentIfAvailable()
        summaryView.setOnClickListener {
            CourseSummaryDialogFragment.show(this@CoursePlayerActivity)
            analytics.onSummaryClick()
        }
    }

    /**
     * Returns null and does nothing when no link is pending.
     */
    private fun showExternalContentIfAvailable() = externalContentUrl?.let {
        externalContentUrl = null // Try to do it once
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
    }

    /**
     * Switches the flipper to the error child only if it is not already shown, then binds the
     * placeholder and fades the loader out.
     */
    private fun showErrorPlaceholder(uiModel: CoursePlayerUiModel.Failed) = binding.run {
        if (viewFlipper.displayedChild != ViewState.ERROR.ordinal) {
            viewFlipper.displayedChild = ViewState.ERROR.ordinal
        }
        errorPlaceholder.bind(uiModel.placeholderContent)
        loader.loader.animateVisibilityFade(false)
    }

    /**
     * A null model means there is no popup to show; after showing one, the presenter is told
     * through onPopupShown.
     */
    private fun showErrorPopup(uiModel: PopupUiModel?) {
        uiModel ?: return
        Popup.show(this, uiModel)
        presenter.onPopupShown()
    }

    private fun navigateTo(navigation: CoursePlayerNavigation) {
        when (navigation) {
            is CoursePlayerNavigation.Retry -> retry()
            is CoursePlayerNavigation.Close -> close(navigation.isCourseFinishedInPlayer)
            is CoursePlayerNavigation.NextStep -> nextStep(
                navigation.nextStep,
                navigation.attemptContext
            )
        }
    }

    /**
     * Only reports the retry request to the caller and finishes; the caller decides how to
     * restart.
     */
    private fun retry() {
        val intent = Intent().putExtra(EXTRA_SHOULD_RETRY_COURSE, true)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The clear-stack result is set before any navigation and before finish. A COURSE step opens a
     * path course only when the attempt is in a path context; otherwise, like OTHER and LAST, the
     * activity just finishes.
     */
    private fun nextStep(nextStep: AttemptNextStep, attemptContext: AttemptContext) {
        val intent = Intent().putExtra(EXTRA_CLEAR_STACK, true)
        setResult(RESULT_OK, intent)
        when (nextStep.type) {
            AttemptNextStep.Type.COURSE -> {
                if (attemptContext is AttemptContext.Path) {
                    courseNavigator.navigate(
                        CourseNavigation.PathCourse(
                            courseId = nextStep.id,
                            pathSessionId = attemptContext.pathSessionId,
                        )
                    )
                }
            }

            AttemptNextStep.Type.PATH -> {
                pathNavigator.navigate(PathNavigation.Path(pathId = nextStep.id))
            }

            AttemptNextStep.Type.OTHER,
            AttemptNextStep.Type.LAST,
                -> Unit
        }
        finish()
    }

    private fun close(isCourseFinishedInPlayer: Boolean) {
        val intent = Intent()
            .putExtra(EXTRA_COURSE_FINISHED_IN_PLAYER, isCourseFinishedInPlayer)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onQuestionAnswered(courseElementId: String) {
        presenter.onQuestionAnswered(courseElementId)
    }

    override fun onMediaIsNotDownloaded(isPdf: Boolean) {
        mediaSharingNavigator.onMediaIsNotDownloaded(isPdf)
    }

    override fun onShareMedia(path: String, isPdf: Boolean) {
        mediaSharingNavigator.onShareMedia(path, isPdf)
    }

    override fun onNext(courseElementId: String) {
        presenter.onNext(courseElementId)
    }

    override fun onClose(nextStep: AttemptNextStep) {
        presenter.onClose(nextStep)
    }

    override fun onRetry() {
        presenter.onRetry()
    }

    /**
     * Selects the first page as if the user had chosen it.
     */
    override fun onReview() {
        onContentPageSelected(0)
    }

    /**
     * Copies the pages, ignores indexes outside 0 until size, and maps the page to its course
     * element id. The End page has no id, so it calls onEndSelected instead. Every fragment that
     * implements CoursePlayerPageObserver then receives the id, or null for End.
     */
    private fun onContentPageSelected(position: Int) {
        val pages = contentAdapter.pages.toList()
        if (position >= 0 && position < pages.size) {
            val id = when (val page = pages[position]) {
                is CoursePlayerUiModel.Content.Page.CourseElement -> page.courseElement.id
                is CoursePlayerUiModel.Content.Page.RusticiElement -> page.courseElement.id
                is CoursePlayerUiModel.Content.Page.Correction -> page.courseElement.id
                is CoursePlayerUiModel.Content.Page.End -> null
            }

            if (id != null) {
                presenter.onCourseElementSelected(id.raw)
            } else {
                presenter.onEndSelected()
            }

            supportFragmentManager.fragments
                .filterIsInstance<CoursePlayerPageObserver>()
                .forEach { it.onSelection(id) }

        }
    }

    /**
     * Only fades the loader in; the flipper keeps whichever child it was showing.
     */
    private fun showLoading() {
        binding.loader.loader.animateVisibilityFade(true)
    }

    /**
     * Blocks swiping only; the next and previous buttons still work.
     */
    override fun setPagingEnabled(enabled: Boolean) {
        binding.viewPager.isUserInputEnabled = enabled
    }

    override fun onPopupResult(requestCode: Int, resultCode: Int) {
        // Only request code 478 with a positive answer forces the close; other popup results are
        // ignored.
        if (requestCode == 478 && resultCode == Popup.RESULT_POSITIVE) {
            presenter.onForceClose()
        }
    }

    /**
     * A summary item click selects its element by id, the same as choosing the page.
     */
    override fun onPlayerProgressItemClicked(
        viewHolder: PlayerProgressItemViewHolder,
        itemUiModel: PlayerProgressSummaryUiModel.Element
    ) {
        presenter.onCourseElementSelected(itemUiModel.elementId)
        analytics.onItemClick()
    }

    override fun onPlayerProgressEndItemClicked(
        viewHolder: PlayerProgressItemViewHolder,
        itemUiModel: PlayerProgressSummaryUiModel.Element
    ) {
        presenter.onEndSelected()
        analytics.onItemClick()
    }

    /**
     * OK runs retry, which finishes the activity with the retry flag; Cancel only dismisses the
     * dialog.
     */
    override fun onRetryDialogRequested() {
        AlertDialog
            .Builder(this, R.style.Theme_AppCompat_Light_Dialog)
            .setTitle(R.string.dialog_retry_title)
            .setMessage(R.string.dialog_retry_message)
            .setPositiveButton(R.string.ok) { _, _ -> retry() }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Ordinals are used as ViewFlipper child indexes, so this order must match the order of the
     * flipper's children in the layout.
     */
    enum class ViewState {
        CONTENT,
        ERROR,
    }
}
