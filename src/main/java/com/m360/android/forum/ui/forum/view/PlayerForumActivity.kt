/*
 * Shows a course element's forum inside a player screen, alongside an achievements update view.
 * Callers build the launching intent with newIntent. onCreate reads those extras through
 * initForumFragment, which maps the course element type to a post collection type and installs the
 * forum fragment. A presenter kept in a ViewModel pushes ui models to the achievements view, which
 * is assigned in onCreate, before the activity starts and collection begins.
 */
package com.m360.android.forum.ui.forum.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.achievements.ui.update.AchievementsUpdateView
import com.m360.android.util.extensions.getExtra
import com.m360.android.design.extensions.setTransparentStatusBar
import com.m360.android.forum.R
import com.m360.android.media.ui.viewer.MediaViewerLifecycleListener
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdatePresenter
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.forum.core.entity.toPostCollectionType
import com.m360.mobile.util.Id
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

class PlayerForumActivity : AppCompatActivity() {

    /**
     * These keys are shared by newIntent and initForumFragment, so both sides stay in sync only by
     * using these constants.
     */
    companion object Factory {
        const val BUNDLE_ACTIVITY_ID = "BUNDLE_ACTIVITY_ID"
        const val BUNDLE_COURSE_ELEMENT_TYPE = "BUNDLE_COURSE_ELEMENT_TYPE"
        const val BUNDLE_COURSE_ID = "BUNDLE_COURSE_ID"
        const val BUNDLE_PATH_SESSION_ID = "BUNDLE_PATH_SESSION_ID"

        /**
         * The id is stored as its raw String, which is why initForumFragment reads a String rather
         * than an Id; pathSessionId may be stored as a null extra.
         */
        fun newIntent(
            context: Context,
            activityId: Id<CourseElement>,
            forumType: CourseElement.Type,
            courseId: String,
            pathSessionId: String?
        ): Intent =
            Intent(context, PlayerForumActivity::class.java)
                .putExtra(BUNDLE_ACTIVITY_ID, activityId.raw)
                .putExtra(BUNDLE_COURSE_ELEMENT_TYPE, forumType)
                .putExtra(BUNDLE_COURSE_ID, courseId)
                .putExtra(BUNDLE_PATH_SESSION_ID, pathSessionId)
    }

    // Presenter is kept in a ViewModel, started once and its ui model is collected while the activity is started
    private val achievementsUpdatePresenter: AchievementsUpdatePresenter by presenterInViewModel(
        { scope -> getKoinScope().get<AchievementsUpdatePresenter> { parametersOf(scope) } },
        { start() },
        { uiModel.collect { achievementsUpdateView.setUiModel(it) } },
    )

    /**
     * Assigned in onCreate; the presenter's collect block writes to it, so it must be set before
     * the activity reaches the started state.
     */
    private lateinit var achievementsUpdateView: AchievementsUpdateView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        setContentView(R.layout.activity_forum)
        findViewById<View>(R.id.back)!!.setOnClickListener { finish() }
        // The lifecycle observer is attached only when a shared instance exists; otherwise nothing
        // is registered.
        MediaViewerLifecycleListener.instance?.let(this.lifecycle::addObserver)
        // On recreation the fragment manager restores the existing fragment, so creating another
        // here would replace it and lose its state.
        if (savedInstanceState == null) initForumFragment()

        achievementsUpdateView = findViewById(R.id.achievementsUpdateView)!!
    }

    private fun initForumFragment() {
        val courseElementId: String = getExtra(BUNDLE_ACTIVITY_ID)
        val courseElementType: CourseElement.Type = getExtra(BUNDLE_COURSE_ELEMENT_TYPE)
        val courseId: String? = getExtra(BUNDLE_COURSE_ID)
        val pathSessionId: String? = getExtra(BUNDLE_PATH_SESSION_ID)
        val forumType = courseElementType.toPostCollectionType()
        val fragment = ForumFragment.newInstancePlayerForum(
            courseElementId = courseElementId,
            forumType = forumType,
            courseId = courseId,
            pathSessionId = pathSessionId,
        )
        // replace removes whatever fragment already sits in forum_frame_layout before adding this
        // one.
        supportFragmentManager.beginTransaction().replace(R.id.forum_frame_layout, fragment).commit()
    }

}
