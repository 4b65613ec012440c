/*
 * Returns a new MultipleChoicesQuestionUiModelMapper on every invocation. The mapper takes no
 * constructor arguments, so neither the scope nor the parameters are consulted.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter.MultipleChoicesQuestionUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MultipleChoicesQuestionUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        return MultipleChoicesQuestionUiModelMapper()
    }
}
