/*
 * Supplies a fresh ErrorViewMapper from the course player data layer each time it is invoked,
 * without resolving anything from the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseplayer.data.mapper.ErrorViewMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ErrorViewMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        return ErrorViewMapper()
    }
}
