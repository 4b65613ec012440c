/*
 * Exposes the IO and Main coroutine dispatchers under the app's own object.
 */
package com.m360.mobile.util.coroutines

import kotlinx.coroutines.CoroutineDispatcher

object Dispatchers {
    val IO: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    val Main: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
}
