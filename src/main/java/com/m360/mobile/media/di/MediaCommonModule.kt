/*
 * Builds the Koin module of the media feature: first the four platform implementations handed in
 * as arguments, then the shared API, repository, interactor and mapper classes. Every shared class
 * is a factory, so each lookup makes a new instance. Constructor arguments are resolved by type,
 * except the HTTP client, which is looked up by qualifier.
 */
package com.m360.mobile.media.di

import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.core.interactor.LoadMediaInteractor
import com.m360.mobile.media.core.interactor.LoadPdfFileInteractor
import com.m360.mobile.media.core.interactor.LoadVideoMediaContentInteractor
import com.m360.mobile.media.data.CachedMediaRepository
import com.m360.mobile.media.data.FileDownloader
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.media.data.LocalMediaContentSource
import com.m360.mobile.media.data.MediaContentRepositoryImpl
import com.m360.mobile.media.data.api.MediaApi
import com.m360.mobile.media.data.api.MediaUploadApi
import com.m360.mobile.media.data.api.url.MediaContentUrlProvider
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.media.ui.mediapreview.presenter.MediaPreviewUiModelMapper
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.MEDIA_API_CLIENT
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The media data layer and its interactors; the platform gives the file download, the device's
 * folders and the thumbnails. The API classes use the media API client ([MEDIA_API_CLIENT]).
 */
fun mediaCommonModule(
    fileDownloader: DependencyDefinition<FileDownloader>,
    localMediaContentSource: DependencyDefinition<LocalMediaContentSource>,
    mediaThumbnailFactory: DependencyDefinition<MediaThumbnailFactory>,
    filePathProvider: DependencyDefinition<FilePathProvider>,
): Module = module {
    // The platform's definitions enter through declare; the get() calls below that need a
    // FileDownloader, LocalMediaContentSource, MediaThumbnailFactory or FilePathProvider resolve
    // to them.
    declare(fileDownloader)
    declare(localMediaContentSource)
    declare(mediaThumbnailFactory)
    declare(filePathProvider)

    // Both API classes take the HttpClient registered under the MEDIA_API_CLIENT qualifier, not an
    // unqualified client.
    factory { MediaApi(get(MEDIA_API_CLIENT)) }
    factory { MediaUploadApi(get(MEDIA_API_CLIENT)) }
    factory { MediaContentUrlProvider(get(), get(), get()) }
    // Bound to the MediaRepository and MediaContentRepository interfaces, so consumers ask for the
    // interface and receive these implementations.
    factory<MediaRepository> { CachedMediaRepository(get(), get(), get(), get()) }
    factory<MediaContentRepository> { MediaContentRepositoryImpl(get(), get(), get()) }
    factory { GetMediaInteractor(get(), get()) }
    factory { LoadMediaInteractor(get()) }
    factory { LoadPdfFileInteractor(get(), get()) }
    factory { LoadVideoMediaContentInteractor(get(), get()) }
    factory { GetMediaViewerNavigationInteractor(get()) }
    factory { MediaPreviewUiModelMapper(get()) }
}
