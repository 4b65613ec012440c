/*
 * Builds an AreaCorrectionUiModelMapper for Koin from a QuestionChecker and a
 * MediaContentRepository taken from the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker
import com.m360.mobile.player.courseelements.ui.area.correction.presenter.AreaCorrectionUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AreaCorrectionUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The parameters are ignored, each call constructs a new mapper, and get fails if either
     * dependency has no definition in the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return AreaCorrectionUiModelMapper(
            scope.get<QuestionChecker>(),
            scope.get<MediaContentRepository>(),
        )
    }
}
