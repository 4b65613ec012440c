/*
 * Lets a page turn the host pager's swiping off and back on.
 */
package com.m360.android.player.courseplayer.ui.view

/** The pager hosting the player's pages; a page may stop the swiping while the user drags in it. */
interface PagerContainer {
    fun setPagingEnabled(enabled: Boolean)
}
