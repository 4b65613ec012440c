/*
 * Builds an OpenQuestionUiModelMapper from the attachment UI model mapper and the user image
 * factory found in the Koin scope, creating a new mapper on each call.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.open.question.presenter.OpenQuestionUiModelMapper
import com.m360.mobile.user.ui.image.UserImageFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OpenQuestionUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        // ScreencastQuestionUiModelMapperFactory also resolves AttachmentUiModelMapper, so its
        // Koin definition has to stay reachable for both question mappers.
        val attachmentUiModelMapper = scope.get(AttachmentUiModelMapper::class) as AttachmentUiModelMapper
        val userImageFactory = scope.get(UserImageFactory::class) as UserImageFactory
        return OpenQuestionUiModelMapper(
            attachmentUiModelMapper = attachmentUiModelMapper,
            userImageFactory = userImageFactory,
        )
    }
}
