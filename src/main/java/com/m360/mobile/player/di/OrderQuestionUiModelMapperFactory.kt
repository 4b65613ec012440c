/*
 * Creates an OrderQuestionUiModelMapper, which takes no constructor arguments, so neither the
 * scope nor the parameters are read; each invocation returns a new instance.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.order.question.presenter.OrderQuestionUiModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building an OrderQuestionUiModelMapper.
class OrderQuestionUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return OrderQuestionUiModelMapper()
    }
}
