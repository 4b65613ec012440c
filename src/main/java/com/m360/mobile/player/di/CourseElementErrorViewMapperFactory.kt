/*
 * Builds a CourseElementErrorViewMapper around an ErrorUiModelMapper resolved from the Koin scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building a CourseElementErrorViewMapper from the scope.
class CourseElementErrorViewMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Looked up by type with no qualifier, so the scope must offer an unqualified
        // ErrorUiModelMapper definition.
        val mapper: ErrorUiModelMapper = scope.get(ErrorUiModelMapper::class, null, null)
        return CourseElementErrorViewMapper(mapper)
    }
}
