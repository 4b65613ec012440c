/*
 * Builds a TrueFalseCorrectionUiModelMapper around a QuestionChecker resolved from the Koin scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.QuestionChecker
import com.m360.mobile.player.courseelements.ui.truefalse.correction.presenter.TrueFalseCorrectionUiModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building a TrueFalseCorrectionUiModelMapper from the scope.
class TrueFalseCorrectionUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The parameters holder is ignored, so the checker always comes from the scope's
        // unqualified QuestionChecker definition, never from values supplied at injection time.
        val checker: QuestionChecker = scope.get(QuestionChecker::class, null, null)
        return TrueFalseCorrectionUiModelMapper(checker)
    }
}
