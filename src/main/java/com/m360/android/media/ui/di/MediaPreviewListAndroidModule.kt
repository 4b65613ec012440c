/*
 * Declares Koin factories, so every injection builds a new object. The two presenters take their
 * coroutine scope as an injection parameter, and the preview list also takes whether the share
 * button shows; everything else comes from the graph.
 */
package com.m360.android.media.ui.di

import com.m360.android.media.ui.mediapreview.presenter.MediaPreviewListPresenter
import com.m360.android.media.ui.navigator.MediaPreviewStarter
import com.m360.android.media.ui.viewer.pdf.PdfViewerPresenter
import com.m360.mobile.account.di.APPLICATION_SCOPE
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The presenters of the media previews and of the PDF viewer, each run in the scope its screen
 * gives, and the starter that opens a media from any screen.
 */
fun mediaPreviewListAndroidModule(): Module = module {
    factory { (scope: CoroutineScope, showsShareMediaButton: Boolean) ->
        MediaPreviewListPresenter(
            uiScope = scope,
            loadMediaProvider = get(),
            mediaNavigator = get(),
            mapper = get(),
            getMediaInteractor = get(),
            showsShareMediaButton = showsShareMediaButton,
        )
    }
    factory { (scope: CoroutineScope) ->
        PdfViewerPresenter(
            uiScope = scope,
            getMediaInteractor = get(),
            loadPdfFileInteractor = get(),
            errorUiModelMapper = get(),
        )
    }
    // The starter gets the application-wide scope, so a preview it launches is not cancelled along
    // with the screen that asked for it.
    factory { MediaPreviewStarter(scope = get(APPLICATION_SCOPE), mediaContentRepository = get()) }
}
