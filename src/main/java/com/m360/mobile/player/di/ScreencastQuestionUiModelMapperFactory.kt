/*
 * Builds a ScreencastQuestionUiModelMapper whose only dependency is the attachment UI model mapper
 * resolved from the Koin scope, giving a new mapper on each call.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ScreencastQuestionUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        // If the scope has no AttachmentUiModelMapper definition, this lookup throws and no mapper
        // is returned.
        val attachmentUiModelMapper = scope.get(AttachmentUiModelMapper::class) as AttachmentUiModelMapper
        return ScreencastQuestionUiModelMapper(
            attachmentUiModelMapper = attachmentUiModelMapper,
        )
    }
}
