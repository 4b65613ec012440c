/*
 * Builds an OpenEndedCorrectionUiModelMapper around an AttachmentUiModelMapper resolved from the
 * Koin scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.open.correction.OpenEndedCorrectionUiModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building an OpenEndedCorrectionUiModelMapper from the scope.
class OpenEndedCorrectionUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // If this definition is supplied by AttachmentUiModelMapperFactory, resolving it also
        // requires an AttachmentImageFactory in the same scope.
        val mapper: AttachmentUiModelMapper = scope.get(AttachmentUiModelMapper::class, null, null)
        return OpenEndedCorrectionUiModelMapper(mapper)
    }
}
