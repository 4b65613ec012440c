/*
 * Builds a MediaUiModelMapper from the media preview UI model mapper and the media thumbnail
 * factory held in the Koin scope, giving a new mapper on each call.
 */
package com.m360.mobile.player.di

import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.media.ui.mediapreview.presenter.MediaPreviewUiModelMapper
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MediaUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        val mediaPreviewUiModelMapper = scope.get(MediaPreviewUiModelMapper::class) as MediaPreviewUiModelMapper
        val mediaThumbnailFactory = scope.get(MediaThumbnailFactory::class) as MediaThumbnailFactory
        // SheetUiModelMapperFactory resolves these same two dependencies, so a change to how
        // either one is registered affects both mappers.
        return MediaUiModelMapper(
            mediaPreviewUiModelMapper = mediaPreviewUiModelMapper,
            mediaThumbnailFactory = mediaThumbnailFactory,
        )
    }
}
