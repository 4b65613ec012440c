/*
 * Assembles a CorrectionPresenter by resolving its five collaborators from the Koin scope and
 * passing them to its constructor. The coroutine scope, correction mapper, error view mapper,
 * correction interactor and analytics are each looked up by type with no qualifier. Each therefore
 * needs a definition reachable from that scope, or resolution fails.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.correction.ui.CorrectionPresenter
import com.m360.mobile.player.correction.ui.CorrectionUiModelMapper
import com.m360.mobile.player.courseelements.core.interactor.GetCorrectionInteractor
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building a CorrectionPresenter from the scope.
class CorrectionPresenterFactory :
    Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The CoroutineScope is resolved like any other dependency, so whichever unqualified
        // CoroutineScope the scope provides is the one handed to the presenter.
        val coroutineScope: CoroutineScope = scope.get(CoroutineScope::class, null, null)
        val uiModelMapper: CorrectionUiModelMapper = scope.get(CorrectionUiModelMapper::class, null, null)
        val errorViewMapper: CourseElementErrorViewMapper = scope.get(CourseElementErrorViewMapper::class, null, null)
        val interactor: GetCorrectionInteractor = scope.get(GetCorrectionInteractor::class, null, null)
        val analytics: PlayerAnalytics = scope.get(PlayerAnalytics::class, null, null)
        // Arguments are passed positionally, in the order CorrectionPresenter's constructor
        // declares them.
        return CorrectionPresenter(coroutineScope, uiModelMapper, errorViewMapper, interactor, analytics)
    }
}
