/*
 * Declares the player's configuration parameters. Each has a key, a default used when nothing else
 * sets it, and a title, description and category of "Player". Two flags switch how questions are
 * displayed, two parameters concern the rating prompt, and one makes the player fail at random so
 * its error screens can be exercised.
 */
package com.m360.mobile.player.config

import com.m360.mobile.config.core.BooleanConfigParameter
import com.m360.mobile.config.core.IntConfigParameter

object PlayerConfig {
    val isPageChoiceQuestionEnabled = BooleanConfigParameter(
        key = "isPageChoiceQuestionEnabled",
        default = false,
        title = "Enable the page choice question",
        description = "When enabled, multiple choice questions show as a choice page",
        category = "Player"
    )

    val isPageDisplayEnabled = BooleanConfigParameter(
        key = "isPageDisplayEnabled",
        default = false,
        title = "Enable page display",
        description = "When enabled, a question shows its correction in place",
        category = "Player"
    )

    val isRatingPromptEnabled = BooleanConfigParameter(
        key = "isRatingPromptEnabled",
        default = false,
        title = "Enable the rating prompt",
        description = "When enabled, the app asks to be rated",
        category = "Player"
    )

    /**
     * With the default of 3, the description asks for three completions of the player before the
     * rating prompt.
     */
    val ratingPromptTriggerCount = IntConfigParameter(
        key = "ratingPromptTriggerCount",
        default = 3,
        title = "Rating prompt trigger count",
        description = "How many times the player must be completed before the rating prompt",
        category = "Player"
    )

    val isRandomPlayerErrorEnabled = BooleanConfigParameter(
        key = "isRandomPlayerErrorEnabled",
        default = false,
        title = "Enable random player errors",
        description = "When enabled, the player fails at random to test its error handling",
        category = "Player"
    )
}
