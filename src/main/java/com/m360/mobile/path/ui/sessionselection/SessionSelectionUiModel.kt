/*
 * Screen model for choosing a path session, plus the mapper that fills it. toUiModel turns each
 * session and its classrooms into a row with a summary built for the given locale, an optional
 * seats label, and the action a tap should trigger.
 */
package com.m360.mobile.path.ui.sessionselection

import com.m360.mobile.classroom.ui.SessionSummaryUiModel
import com.m360.mobile.classroom.ui.toSummaryUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.core.entity.PathSessionWithClassrooms
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Strings

sealed class SessionSelectionUiModel {
    object Loading : SessionSelectionUiModel()

    data class Error(val errorUiModel: ErrorUiModel) : SessionSelectionUiModel()

    /**
     * isRefreshing defaults to false, and toUiModel never sets it.
     */
    data class Content(val sessions: List<Session>, val isRefreshing: Boolean = false) : SessionSelectionUiModel() {
        data class Session(
            val id: Id<PathSession>,
            val summary: SessionSummaryUiModel,
            val remainingSeats: String?,
            val action: Action,
            val classrooms: List<Classroom>,
        ) {
            enum class Action { Register, EnrollmentRequest, PluginEnrollmentRequest, FullSession }

            /**
             * toUiModel leaves slots empty, so each classroom row carries only its name.
             */
            data class Classroom(val title: String, val slots: List<Slot>) {
                data class Slot(val isAvailable: Boolean, val date: String, val time: String, val address: String?)
            }
        }
    }
}

/** Sessions needing someone's approval are asked for (through the plugin when it is on); a full one can't be joined. */
internal fun toUiModel(sessions: List<PathSessionWithClassrooms>, locale: String, isEnrollmentPluginEnabled: Boolean) =
    SessionSelectionUiModel.Content(
        sessions.map { (session, classrooms) ->
            SessionSelectionUiModel.Content.Session(
                id = session.id,
                summary = session.toSummaryUiModel(locale),
                remainingSeats = session.remainingSeats?.let { Strings.format("session_seats_left", it) },
                action = when {
                    // No seat count gives no label and never counts as full. The full check runs
                    // first, so a session with 0 seats is FullSession even when it needs no
                    // request. E.g. 3 seats with request None gives Register, and null seats with
                    // a request gives PluginEnrollmentRequest or EnrollmentRequest depending on
                    // the flag.
                    session.remainingSeats == 0 -> SessionSelectionUiModel.Content.Session.Action.FullSession
                    session.registrationRequest == PathSession.RegistrationRequest.None -> SessionSelectionUiModel.Content.Session.Action.Register
                    isEnrollmentPluginEnabled -> SessionSelectionUiModel.Content.Session.Action.PluginEnrollmentRequest
                    else -> SessionSelectionUiModel.Content.Session.Action.EnrollmentRequest
                },
                classrooms = classrooms.map { SessionSelectionUiModel.Content.Session.Classroom(it.name, emptyList()) },
            )
        },
    )
