/*
 * Entry point to the sessions list, and the event that opens a reminder.
 */
package com.m360.mobile.dashboard.navigation

interface MySessionsNavigator {
    fun navigateToMySessions()
}

/** Opens the reminder to send to [userIds] of session [sessionId]. */
data class SendReminderNavigation(val sessionId: String, val userIds: List<String>)
