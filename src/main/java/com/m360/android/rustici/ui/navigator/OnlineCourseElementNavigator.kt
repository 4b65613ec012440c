/*
 * The callback contract from a Rustici course element screen to whatever hosts it.
 */
package com.m360.android.rustici.ui.navigator

/** The host of a Rustici element, told when the element is done. */
interface OnlineCourseElementNavigator {
    fun onNext(courseElementId: String)
}
