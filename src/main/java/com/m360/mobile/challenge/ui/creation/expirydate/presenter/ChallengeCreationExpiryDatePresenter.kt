/*
 * Holds the picked expiry date and its lower bound in one state flow; a pick below the bound is
 * raised to it.
 */
package com.m360.mobile.challenge.ui.creation.expirydate.presenter

import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn

/** The challenge's last day: a week from today unless chosen, tomorrow at the earliest. */
class ChallengeCreationExpiryDatePresenter(scope: CoroutineScope) : CoroutineScope by scope {
    data class UiModel(val date: LocalDate, val minDate: LocalDate)

    /**
     * Read once at construction in the device's time zone, so the default and the minimum don't
     * move if the screen stays open past midnight.
     */
    private val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    private val _uiModel = MutableStateFlow(UiModel(today.plus(7, DateTimeUnit.DAY), today.plus(1, DateTimeUnit.DAY)))
    val uiModel = KmpStateFlow(_uiModel)

    fun start(selectedDate: LocalDate?) {
        if (selectedDate != null) onDateSelected(selectedDate)
    }

    fun onDateSelected(date: LocalDate) {
        // With today as day D, picking D or any earlier day stores D+1.
        _uiModel.value = _uiModel.value.copy(date = maxOf(date, _uiModel.value.minDate))
    }
}
