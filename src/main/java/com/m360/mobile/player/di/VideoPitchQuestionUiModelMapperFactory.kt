/*
 * Builds a VideoPitchQuestionUiModelMapper for Koin, passing it the AttachmentUiModelMapper
 * resolved from the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.videopitch.question.presenter.VideoPitchQuestionUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VideoPitchQuestionUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call makes a new mapper typed as Any to fit Koin's definition function type; the
     * parameters holder is unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return VideoPitchQuestionUiModelMapper(scope.get<AttachmentUiModelMapper>())
    }
}
