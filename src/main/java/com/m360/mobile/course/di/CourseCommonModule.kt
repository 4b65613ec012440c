/*
 * Builds the Koin module for the course feature, binding API clients, cached repositories, UI
 * mappers, interactors and an image factory. Every binding except the navigator's is a factory, so
 * each injection builds a fresh instance. Dependencies are looked up by type only when an instance
 * is requested, so the order of declarations does not matter.
 */
package com.m360.mobile.course.di

import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.interactor.GetCourseTitlesInteractor
import com.m360.mobile.course.core.interactor.GetCoursesInteractor
import com.m360.mobile.course.data.CachedCorrectionRepository
import com.m360.mobile.course.data.CachedCourseElementRepository
import com.m360.mobile.course.data.CachedCourseRepository
import com.m360.mobile.course.data.api.CorrectionApi
import com.m360.mobile.course.data.api.CourseApi
import com.m360.mobile.course.data.api.CourseElementApi
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.course.ui.image.CourseImageFactory
import com.m360.mobile.course.ui.mapper.CourseToTrainingUiModelMapper
import com.m360.mobile.course.ui.mapper.ExternalContentLabelMapper
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The caller picks the navigator's lifetime, and its qualifier is passed through so a named
 * navigator keeps that name in the graph.
 */
fun courseCommonModule(courseNavigator: DependencyDefinition<CourseNavigator>): Module = module {
    // The navigator is supplied by the platform, either as a factory or as a singleton
    when (courseNavigator) {
        is Factory -> factory<CourseNavigator>(courseNavigator.qualifier, courseNavigator.definition)
        is Single -> single<CourseNavigator>(
            courseNavigator.qualifier,
            courseNavigator.createdAtStart,
            courseNavigator.definition,
        )
    }
    // Binding to the interface type means consumers that ask for CourseApi get this instance.
    factory<CourseApi> { CourseApi(get()) }
    // Consumers asking for CourseRepository receive the cached implementation, and each of the
    // three sources must be registered somewhere in the graph or resolution fails on injection.
    factory<CourseRepository> {
        CachedCourseRepository(
            networkSource = get(),
            localSource = get(),
            localeRepository = get(),
        )
    }
    factory { ExternalContentLabelMapper() }
    // The constructor arguments are resolved by type from the Koin graph.
    factory { CourseToTrainingUiModelMapper(get(), get()) }
    factory<CourseElementApi> {
        CourseElementApi(
            client = get(),
            fileDownloader = get(),
            mediaContentUrlProvider = get(),
        )
    }
    // Each named argument is resolved by its parameter type, so two parameters of the same type
    // would receive the same kind of binding.
    factory<CourseElementRepository> {
        CachedCourseElementRepository(
            networkSource = get(),
            sheetDao = get(),
            questionDao = get(),
            mediaRepository = get(),
            localMediaContentSource = get(),
        )
    }

    // This is declared before CorrectionApi, which works because lookups happen lazily.
    factory<CorrectionRepository> { CachedCorrectionRepository(get(), get()) }
    factory<CorrectionApi> { CorrectionApi(get()) }

    // Each request creates a new interactor, so no state is shared between callers.
    factory { GetCoursesInteractor(get(), get()) }
    factory { GetCourseTitlesInteractor(get()) }

    factory { CourseImageFactory(get()) }
}
