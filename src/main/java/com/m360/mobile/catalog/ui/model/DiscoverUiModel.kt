/*
 * UI state types for the discover screen and its single-section screen, plus a JSON round trip for
 * DiscoverSectionId so a section id can travel as a string extra. DiscoverUiModel describes the
 * whole screen as loading, sectioned content, offline trainings, an empty state or an error. Each
 * section is either a slides carousel or a titled list of trainings whose entries may still be
 * placeholders awaiting data. DiscoverSingleSectionUiModel is the state DiscoverSectionPresenter
 * publishes for one section.
 */
package com.m360.mobile.catalog.ui.model

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.TrainingUiModel
import kotlinx.serialization.json.Json

fun DiscoverSectionId.toExtra(): String =
    Json.encodeToString(serializer = DiscoverSectionId.serializer(), value = this)

/**
 * Inverse of toExtra; decoding throws if the string is not valid JSON for DiscoverSectionId.
 */
fun String.toSectionId(): DiscoverSectionId =
    Json.decodeFromString(deserializer = DiscoverSectionId.serializer(), string = this)

sealed class DiscoverUiModel {
    data object Loading : DiscoverUiModel()

    data class Content(val sections: List<DiscoverSectionUiModel>, val loading: Boolean = false) : DiscoverUiModel()

    data class OfflineContent(val trainings: List<DiscoverSectionUiModel.Trainings.Training>) : DiscoverUiModel()

    data class Empty(val title: String, val message: String, val illustration: Int, val actionTitle: String?) : DiscoverUiModel()

    data class Error(val error: ErrorUiModel) : DiscoverUiModel()
}

sealed class DiscoverSectionUiModel {
    abstract val sectionId: DiscoverSectionId

    data class Slides(override val sectionId: DiscoverSectionId, val slides: List<SlideUiModel>) : DiscoverSectionUiModel()

    data class Trainings(
        override val sectionId: DiscoverSectionId,
        val title: String,
        val seeAllButtonIsVisible: Boolean,
        val trainings: List<Training>,
    ) : DiscoverSectionUiModel() {
        sealed class Training {
            data class Loading(val trainingId: String) : Training()

            data class Data(val training: TrainingUiModel) : Training()
        }
    }
}

data class SlideUiModel(val title: String?, val url: String?)

sealed class DiscoverSingleSectionUiModel {
    data object Loading : DiscoverSingleSectionUiModel()

    /**
     * loadMore tells the screen whether more pages exist; the presenter sets it while the
     * accumulated count is below the section total.
     */
    data class Content(val trainings: List<DiscoverSectionUiModel.Trainings.Training>, val loadMore: Boolean) : DiscoverSingleSectionUiModel()

    data class Error(val error: ErrorUiModel) : DiscoverSingleSectionUiModel()
}
