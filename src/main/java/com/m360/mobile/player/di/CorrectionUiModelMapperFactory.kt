/*
 * Builds the CorrectionUiModelMapper that combines seven per-question correction mappers:
 * true/false, multiple choices, fill the gaps, order, area, open-ended and linker. Each one is
 * resolved by type from the Koin scope, so each needs its own definition there. Several of those
 * definitions can be the other factories in this package. The resolved mappers go to the
 * CorrectionUiModelMapper constructor in a fixed positional order.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.correction.ui.CorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.area.correction.presenter.AreaCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.fillthegaps.correction.presenter.FillTheGapsCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.linker.correction.LinkerCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.multiplechoices.correction.presenter.MultipleChoicesCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.open.correction.OpenEndedCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.order.correction.presenter.OrderCorrectionUiModelMapper
import com.m360.mobile.player.courseelements.ui.truefalse.correction.presenter.TrueFalseCorrectionUiModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building a CorrectionUiModelMapper from the per-question correction mappers.
class CorrectionUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    /**
     * The lookups run one after another. If any mapper has no definition, Koin throws and no
     * CorrectionUiModelMapper is built, even when the others resolved.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val trueFalseMapper: TrueFalseCorrectionUiModelMapper =
            scope.get(TrueFalseCorrectionUiModelMapper::class, null, null)
        val multipleChoicesMapper: MultipleChoicesCorrectionUiModelMapper =
            scope.get(MultipleChoicesCorrectionUiModelMapper::class, null, null)
        val fillTheGapsMapper: FillTheGapsCorrectionUiModelMapper =
            scope.get(FillTheGapsCorrectionUiModelMapper::class, null, null)
        val orderMapper: OrderCorrectionUiModelMapper =
            scope.get(OrderCorrectionUiModelMapper::class, null, null)
        val areaMapper: AreaCorrectionUiModelMapper =
            scope.get(AreaCorrectionUiModelMapper::class, null, null)
        val openEndedMapper: OpenEndedCorrectionUiModelMapper =
            scope.get(OpenEndedCorrectionUiModelMapper::class, null, null)
        val linkerMapper: LinkerCorrectionUiModelMapper =
            scope.get(LinkerCorrectionUiModelMapper::class, null, null)
        // Argument order must match the constructor. Supporting another question type means
        // resolving its mapper above and inserting it at the matching position here.
        return CorrectionUiModelMapper(
            trueFalseMapper,
            multipleChoicesMapper,
            fillTheGapsMapper,
            orderMapper,
            areaMapper,
            openEndedMapper,
            linkerMapper,
        )
    }
}
