/*
 * Builds a CoursePlayerUiModelMapper from two mappers resolved from the Koin scope: an
 * ErrorUiModelMapper and a CoursePlayerSummaryUiModelMapper.
 */
package com.m360.mobile.player.di

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.player.courseplayer.data.mapper.CoursePlayerSummaryUiModelMapper
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building a CoursePlayerUiModelMapper from the scope.
class CoursePlayerUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val errorMapper: ErrorUiModelMapper = scope.get(ErrorUiModelMapper::class, null, null)
        val summaryMapper: CoursePlayerSummaryUiModelMapper =
            scope.get(CoursePlayerSummaryUiModelMapper::class, null, null)
        // The error mapper goes first and the summary mapper second, matching the constructor's
        // parameter order. The parameters holder is not read.
        return CoursePlayerUiModelMapper(errorMapper, summaryMapper)
    }
}
