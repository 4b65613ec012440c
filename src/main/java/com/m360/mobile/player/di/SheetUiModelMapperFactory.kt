/*
 * Builds a SheetUiModelMapper from the media preview UI model mapper and the media thumbnail
 * factory in the Koin scope, returning a new mapper on every invocation.
 */
package com.m360.mobile.player.di

import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.media.ui.mediapreview.presenter.MediaPreviewUiModelMapper
import com.m360.mobile.player.courseelements.ui.sheet.presenter.SheetUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SheetUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        val mediaPreviewUiModelMapper = scope.get(MediaPreviewUiModelMapper::class) as MediaPreviewUiModelMapper
        val mediaThumbnailFactory = scope.get(MediaThumbnailFactory::class) as MediaThumbnailFactory
        // The constructor takes the same two dependencies as MediaUiModelMapper. They are passed
        // by name, so reordering the lookups above only changes which missing definition fails
        // first.
        return SheetUiModelMapper(
            mediaPreviewUiModelMapper = mediaPreviewUiModelMapper,
            mediaThumbnailFactory = mediaThumbnailFactory,
        )
    }
}
