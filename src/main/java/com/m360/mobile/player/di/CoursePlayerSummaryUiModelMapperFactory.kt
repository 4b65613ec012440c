/*
 * Supplies Koin with a CoursePlayerSummaryUiModelMapper, which needs no dependencies.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseplayer.data.mapper.CoursePlayerSummaryUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CoursePlayerSummaryUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Neither the scope nor the parameters are used, and every call returns a fresh mapper.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return CoursePlayerSummaryUiModelMapper()
    }
}
