/*
 * Viewers add instance as an observer in onCreate, so it must be set before a viewer opens. When
 * it is null, no observer is added.
 */
package com.m360.android.media.ui.viewer

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Told of the lifecycle of the media viewers (e.g. to pause what runs behind them); the one
 * [instance] set by the app, if any, observes every viewer.
 */
interface MediaViewerLifecycleListener : DefaultLifecycleObserver {
    companion object {
        var instance: MediaViewerLifecycleListener? = null
    }
}
