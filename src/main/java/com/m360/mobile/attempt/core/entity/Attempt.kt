/*
 * Models one course attempt as an immutable value, where each change returns a copy. Offline
 * attempts are recognised by an id prefix and record time as start/end logs, which heartbeats
 * either extend or add to. Total time uses the online figure when present and otherwise sums those
 * logs.
 */
package com.m360.mobile.attempt.core.entity

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

data class Attempt(
    val id: Id<Attempt>,
    val modifiedAt: Timestamp,
    val completedAt: Timestamp?,
    val authorId: Id<User>,
    val context: AttemptContext,
    val options: AttemptOptions,
    val elements: List<CourseElementSummary>,
    val progress: Int,
    val lastPlayedElementId: Id<CourseElement>?,
    val answers: List<Answer>,
    val result: Result?,
    val onlineGlobalTime: Duration?,
    val offlineTimeLogs: List<TimeLog>,
    val isFinished: Boolean,
    val isLegacyScorm: Boolean,
    val syncedAt: Timestamp,
    val language: String,
    val rusticiEngine: RusticiEngine?,
    val trainingName: String?,
    val isUploaded:Boolean,
    val nextUploadDate:Timestamp?
){
    val isOffline: Boolean = id.raw.startsWith(OFFLINE_ID_PREFIX)


    /**
     * Logs of 30000 ms and 45000 ms give 75 seconds, but only when onlineGlobalTime is null.
     */
    val globalTime: Duration =
        onlineGlobalTime ?: offlineTimeLogs.sumOf { it.duration }.milliseconds

    /**
     * Every earlier answer for the same course element is dropped, and the new one goes last.
     */
    fun withAnswer(answer: Answer): Attempt {
        return copy(
            answers = answers.toMutableList().apply {
                removeAll { a -> a.courseElementId == answer.courseElementId }
                add(answer)
            }
        )
    }

    /**
     * Cree un nouveau heatbeat pour met a jour le temps passé dans l'offline mode
     * */
    fun updateAttemptWithNewHeartbeat(): Attempt {

        // With no logs the last heartbeat counts as 0, so the gap passes the interval and a fresh
        // log starts.
        val lastTimeLog = offlineTimeLogs.lastOrNull()
        val lastHeartBeat = lastTimeLog?.endedAt?.milliseconds ?: 0L
        val currentHeartBeat = Timestamp.now().milliseconds

        val difference = currentHeartBeat - lastHeartBeat
        // A last log ending at 100000 ms with now at 130000 ms gives a 30000 ms gap, so that log
        // is stretched to 130000. A gap of 60000 ms or more starts a new one-millisecond log
        // instead.
        if (difference >= HEARTBEAT_MAX_INTERVAL) {
            // create new time log
            val nextTimeLog = TimeLog(
                Timestamp(currentHeartBeat), Timestamp(currentHeartBeat + 1L)
            )
            return copy(
                offlineTimeLogs = (offlineTimeLogs + nextTimeLog)
            )
        }
        // update time log
        return copy(
            offlineTimeLogs = offlineTimeLogs.toMutableList().apply {
                val log =
                    if (isEmpty()) null else removeAt(lastIndex)?.copy(
                        endedAt = Timestamp(
                            currentHeartBeat
                        )
                    )
                if (log != null) add(log)
            }
        )

    }


    enum class Result {
        RETRY, FAILED, WAIT, SUCCESS, FREE_ATTEMPT_MODULE, OFFLINE_ATTEMPT_MODULE_SUCCESS
    }

    data class RusticiEngine(val registrationId: String)

    companion object {
        private const val HEARTBEAT_MAX_INTERVAL = 1 * 60 * 1000
        const val OFFLINE_ID_PREFIX = "offline_"

    }

    data class TimeLog(
        val startedAt: Timestamp,
        val endedAt: Timestamp
    ) {

        /**
         * Computed once at construction, so a copy with a new endedAt gets a fresh value.
         */
        val duration: Long = endedAt.milliseconds - startedAt.milliseconds
    }


}
