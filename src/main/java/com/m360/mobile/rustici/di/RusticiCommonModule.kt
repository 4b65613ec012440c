/*
 * Builds a Koin module for the Rustici course features. Four platform-specific file dependencies
 * are passed in as DependencyDefinition values and registered as either a factory or a singleton,
 * depending on their kind. Every other class is a factory whose constructor arguments Koin
 * resolves by type when an instance is requested. Because of that lookup, declaration order inside
 * the block does not matter, but each constructor parameter type must be registered in some loaded
 * module.
 */
package com.m360.mobile.rustici.di

import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.rustici.core.interactor.CloseCourseInteractor
import com.m360.mobile.rustici.core.interactor.CourseContentDownloader
import com.m360.mobile.rustici.core.interactor.CourseImportStatusChecker
import com.m360.mobile.rustici.core.interactor.GetLaunchLinkInteractor
import com.m360.mobile.rustici.core.interactor.GetOfflineCourseLaunchLinkInteractor
import com.m360.mobile.rustici.core.interactor.PrepareCourseInteractor
import com.m360.mobile.rustici.core.interactor.RefreshAttemptInteractor
import com.m360.mobile.rustici.core.interactor.RegistrationCreator
import com.m360.mobile.rustici.core.interactor.ResumeCourseInteractor
import com.m360.mobile.rustici.core.interactor.RusticiAttemptStarter
import com.m360.mobile.rustici.core.interactor.RusticiCourseChecker
import com.m360.mobile.rustici.core.interactor.UploadProgressInteractor
import com.m360.mobile.rustici.data.CourseConfigurationSynchronizer
import com.m360.mobile.rustici.data.FileUnzipper
import com.m360.mobile.rustici.data.FileWriter
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.rustici.data.RusticiFileDownloader
import com.m360.mobile.rustici.data.api.RusticiApi
import com.m360.mobile.rustici.ui.presenter.CourseElementPresenter
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * Callers choose the lifetime of each file helper. A Single uses its createdAtStart flag, so it
 * can be built eagerly when Koin starts instead of on first use.
 */
public fun rusticiCommonModule(
    fileDownloader: DependencyDefinition<RusticiFileDownloader>,
    filePathProvider: DependencyDefinition<FilePathProvider>,
    fileUnzipper: DependencyDefinition<FileUnzipper>,
    fileWriter: DependencyDefinition<FileWriter>,
) : Module = module {
    // Platform-provided dependencies, registered as factory or singleton depending on their definition
    when (fileDownloader) {
        is Factory -> factory(fileDownloader.qualifier, fileDownloader.definition)
        is Single -> single(fileDownloader.qualifier, fileDownloader.createdAtStart, fileDownloader.definition)
    }
    // The same Factory or Single dispatch is repeated for each helper, so every one keeps its own
    // qualifier and lifetime.
    when (filePathProvider) {
        is Factory -> factory(filePathProvider.qualifier, filePathProvider.definition)
        is Single -> single(filePathProvider.qualifier, filePathProvider.createdAtStart, filePathProvider.definition)
    }
    when (fileUnzipper) {
        is Factory -> factory(fileUnzipper.qualifier, fileUnzipper.definition)
        is Single -> single(fileUnzipper.qualifier, fileUnzipper.createdAtStart, fileUnzipper.definition)
    }
    when (fileWriter) {
        is Factory -> factory(fileWriter.qualifier, fileWriter.definition)
        is Single -> single(fileWriter.qualifier, fileWriter.createdAtStart, fileWriter.definition)
    }

    // The scope is not in the graph, so callers must pass it as an injection parameter when
    // resolving the presenter, or destructuring fails. The three get() calls are filled by type
    // from this graph.
    factory { (scope: CoroutineScope) ->
        CourseElementPresenter(
            scope,
            get(),
            get(),
            get(),
        )
    }
    // factoryOf hands every constructor parameter to get(), so each request builds a fresh
    // instance.
    factoryOf(::RefreshAttemptInteractor)
    factoryOf(::ResumeCourseInteractor)
    factoryOf(::GetLaunchLinkInteractor)
    factoryOf(::GetOfflineCourseLaunchLinkInteractor)
    factoryOf(::PrepareCourseInteractor)
    factoryOf(::CloseCourseInteractor)
    factoryOf(::UploadProgressInteractor)
    factoryOf(::CourseContentDownloader)
    factoryOf(::CourseImportStatusChecker)
    factoryOf(::RegistrationCreator)
    factoryOf(::RusticiAttemptStarter)
    factoryOf(::RusticiCourseChecker)
    // Both repositories are factories, so any state they hold lives only as long as the object
    // that received them.
    factoryOf(::OfflineRusticiRepository)
    factoryOf(::OnlineRusticiRepository)
    // The API client is also rebuilt on each injection rather than shared.
    factoryOf(::RusticiApi)
    factoryOf(::CourseConfigurationSynchronizer)
}
