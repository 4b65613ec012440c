/*
 * Drives the Rustici course screen. start resolves the launch link and emits Content or Error, and
 * update sends progress from the player for the current account user. start must run before
 * update, since update reads the courseId set there. Both run in the given scope.
 */
package com.m360.mobile.rustici.ui.presenter

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.core.interactor.GetLaunchLinkInteractor
import com.m360.mobile.rustici.core.interactor.UploadProgressInteractor
import com.m360.mobile.rustici.ui.model.RusticiCourseElementUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** Opens a Rustici course at its launch link, and keeps and sends its progress played offline. */
class CourseElementPresenter(
    scope: CoroutineScope,
    private val getLaunchLinkInteractor: GetLaunchLinkInteractor,
    private val uploadProgressInteractor: UploadProgressInteractor,
    private val accountRepository: AccountRepository,
) : CoroutineScope by scope {
    /**
     * Reading this before start throws UninitializedPropertyAccessException.
     */
    private lateinit var courseId: Id<RusticiCourse>

    /**
     * replay = 1 lets a view that subscribes after the emission still receive the link or the
     * error.
     */
    private val _uiModel = MutableSharedFlow<RusticiCourseElementUiModel>(replay = 1)
    val uiModel: SharedFlow<RusticiCourseElementUiModel> = _uiModel

    fun start(attemptId: Id<Attempt>, courseId: Id<RusticiCourse>) {
        this.courseId = courseId
        // Every failure shows the same generic message; the error itself is not shown.
        launch {
            _uiModel.emit(
                getLaunchLinkInteractor.execute(attemptId, courseId).fold(
                    onFirst = { RusticiCourseElementUiModel.Content(it) },
                    onSecond = { RusticiCourseElementUiModel.Error(Strings.get("error_player_unknown")) },
                ),
            )
        }
    }

    fun update(configuration: String, runtimeXml: String) {
        launch {
            // Nothing is uploaded without an account user, and the upload's result is not passed
            // to the view.
            accountRepository.getAccountUser().onFirst { user ->
                uploadProgressInteractor.execute(user.id, courseId, configuration, runtimeXml)
            }
        }
    }
}
