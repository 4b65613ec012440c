/*
 * Gives a training's progress either as a percentage or as a status. A status reads its text, icon
 * and color from its TrainingStatusKind entry each time they are read.
 */
package com.m360.mobile.design

import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

/** Where the user stands in a training: a percentage, or a status. */
sealed class TrainingProgress {
    data class Progress(val percent: Int) : TrainingProgress()

    data class Status(val kind: TrainingStatusKind) : TrainingProgress() {
        val text: String get() = Strings.get(kind.textId)
        /**
         * A kind without an icon name gives null and skips the lookup.
         */
        val icon: Int? get() = kind.iconId?.let(Drawables::getRes)
        val color: M360Color get() = kind.color
        /**
         * Built from the lowercased entry name, so Taken gives training_status_taken.
         */
        val accessibilityIdentifier: String get() = "training_status_${kind.name.lowercase()}"
    }
}

enum class TrainingStatusKind(val textId: String, val iconId: String?, val color: M360Color) {
    Taken("training_status_taken", "ic_check_circle", Colors.success),
}
