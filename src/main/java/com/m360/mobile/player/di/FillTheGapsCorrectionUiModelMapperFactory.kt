/*
 * Builds a FillTheGapsCorrectionUiModelMapper around a QuestionChecker taken from the Koin scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker
import com.m360.mobile.player.courseelements.ui.fillthegaps.correction.presenter.FillTheGapsCorrectionUiModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building a FillTheGapsCorrectionUiModelMapper from the scope.
class FillTheGapsCorrectionUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The order and true/false correction factories use this same unqualified QuestionChecker
        // lookup, so all three receive whatever QuestionChecker definition the scope provides.
        val checker: QuestionChecker = scope.get(QuestionChecker::class, null, null)
        return FillTheGapsCorrectionUiModelMapper(checker)
    }
}
