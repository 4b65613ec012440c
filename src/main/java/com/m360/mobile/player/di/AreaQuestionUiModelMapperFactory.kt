/*
 * Builds an AreaQuestionUiModelMapper each time Koin invokes this definition, taking the
 * MediaContentRepository it needs from the calling scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.player.courseelements.ui.area.question.presenter.AreaQuestionUiModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building an AreaQuestionUiModelMapper from the scope.
class AreaQuestionUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Resolved by type alone, with no qualifier or parameters; Koin throws if the scope has no
        // matching definition.
        val repository: MediaContentRepository = scope.get(MediaContentRepository::class, null, null)
        return AreaQuestionUiModelMapper(repository)
    }
}
