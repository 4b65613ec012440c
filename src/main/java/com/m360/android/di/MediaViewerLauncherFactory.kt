/*
 * Builds a MediaViewerLauncher by resolving its media repository and preview starter from the Koin
 * scope; the parameters holder is ignored, so the result depends only on the scope's definitions.
 */
package com.m360.android.di

import com.m360.android.media.ui.navigator.MediaPreviewStarter
import com.m360.android.richtext.MediaViewerLauncher
import com.m360.mobile.media.core.boundary.MediaRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory definition building a MediaViewerLauncher from its scope dependencies.
private class MediaViewerLauncherFactory : (Scope, ParametersHolder) -> MediaViewerLauncher {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): MediaViewerLauncher {
        // Koin's get throws if either dependency has no definition reachable from this scope.
        return MediaViewerLauncher(
            repository = scope.get<MediaRepository>(),
            starter = scope.get<MediaPreviewStarter>(),
        )
    }
}
