/*
 * Lists the player's errors with their string keys and severity, and maps the start and heartbeat
 * interactors' errors to string keys.
 */
package com.m360.mobile.player.courseplayer.ui.presenter

import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.player.courseplayer.core.interactor.HeartbeatInteractor
import com.m360.mobile.player.courseplayer.core.interactor.StartCoursePlayerInteractor

/** The player's errors, with their message and how they are shown. */
enum class CoursePlayerError(val stringRes: String, val errorLevel: ErrorLevel) {
    /**
     * Three critical errors, matching the heartbeat statuses other than OK.
     */
    ATTEMPT_COMPLETED_ELSEWHERE("error_attempt_completed_elsewhere", ErrorLevel.CRITICAL),
    ATTEMPT_IN_PROGRESS_ELSEWHERE("error_attempt_in_progress_elsewhere", ErrorLevel.CRITICAL),
    MAX_DURATION_REACHED("error_max_duration_reached", ErrorLevel.CRITICAL),
    /**
     * The only informative error.
     */
    MIN_DURATION_NOT_REACHED("error_min_duration_not_reached", ErrorLevel.INFORMATIVE),
    CONTENT_MISSING("error_player_content_missing", ErrorLevel.MAJOR),
    UNKNOWN("error_player_unknown", ErrorLevel.MAJOR),
}

/**
 * The when is exhaustive, so a new start error fails compilation until it is given a key; UNKNOWN
 * shares its key with CoursePlayerError.UNKNOWN.
 */
fun StartCoursePlayerInteractor.Error.toStringRes(): String = when (this) {
    StartCoursePlayerInteractor.Error.OFFLINE_NOT_ALLOWED -> "error_offline_not_allowed"
    StartCoursePlayerInteractor.Error.UNKNOWN -> "error_player_unknown"
}

/**
 * Reuses the CoursePlayerError keys so that a heartbeat error reads the same as the player's own.
 */
fun HeartbeatInteractor.Error.toStringRes(): String = when (this) {
    HeartbeatInteractor.Error.MAX_DURATION_REACHED -> CoursePlayerError.MAX_DURATION_REACHED.stringRes
    HeartbeatInteractor.Error.ATTEMPT_IN_PROGRESS_ELSEWHERE -> CoursePlayerError.ATTEMPT_IN_PROGRESS_ELSEWHERE.stringRes
    HeartbeatInteractor.Error.ATTEMPT_COMPLETED_ELSEWHERE -> CoursePlayerError.ATTEMPT_COMPLETED_ELSEWHERE.stringRes
}

/**
 * Every heartbeat error has the same title.
 */
fun HeartbeatInteractor.Error.toTitleRes(): String = "error_player_title"
