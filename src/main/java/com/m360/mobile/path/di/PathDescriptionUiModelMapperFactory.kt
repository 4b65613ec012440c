/*
 * Builds a PathDescriptionUiModelMapper for Koin by fetching each of its collaborators from the
 * scope it is invoked with.
 */
package com.m360.mobile.path.di

import com.m360.mobile.certificate.ui.image.CertificateImageFactory
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.course.ui.mapper.CourseToTrainingUiModelMapper
import com.m360.mobile.path.ui.PathToTrainingUiModelMapper
import com.m360.mobile.path.ui.description.presenter.PathDescriptionUiModelMapper
import com.m360.mobile.path.ui.image.PathImageFactory
import com.m360.mobile.training.ui.mapper.DurationUiMapper
import com.m360.mobile.user.ui.image.UserImageFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implements Function2 so an instance can stand in for a Koin definition lambda taking a Scope and
 * ParametersHolder.
 */
class PathDescriptionUiModelMapperFactory :
    Function2<Scope, ParametersHolder, PathDescriptionUiModelMapper> {
    /**
     * Dependencies are resolved by type in constructor order, so changing the mapper's parameters
     * means editing this list to match; a missing binding makes scope.get throw.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = PathDescriptionUiModelMapper(
        scope.get<PathImageFactory>(),
        scope.get<CourseToTrainingUiModelMapper>(),
        scope.get<UserImageFactory>(),
        scope.get<DurationUiMapper>(),
        scope.get<CertificateImageFactory>(),
        scope.get<ConfigRepository>(),
        scope.get<CourseToTrainingUiModelMapper>(),
        scope.get<PathToTrainingUiModelMapper>(),
    )
}
