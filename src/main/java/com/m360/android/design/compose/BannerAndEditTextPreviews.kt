/*
 * Holds the composable bodies of two preview screens: one stacks a banner of each style, the other
 * shows text fields in their states. The bodies are stored as lambda values inside objects, so a
 * preview function such as BannerPreview only wraps one in M360Theme. The banner texts come from
 * the shared models list.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.text.repeat
import androidx.compose.runtime.LaunchedEffect

/**
 * Each banner takes its action label from the second model and its text from the first, falling
 * back to an empty string when that message is null. The no-op click handlers are remembered, so
 * each banner keeps the same lambda across recompositions. A non-null handler is also what makes
 * the Retry action appear.
 */
object BannerPreviews {
    /**
     * Decorative icon for the success banner; a null contentDescription leaves it out of
     * accessibility announcements.
     */
    internal val successIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                tint = Color.White,
            )
        }

    /**
     * Every banner gets the same message and action label and differs only in style, so the styles
     * can be compared side by side.
     */
    internal val bannerStylesPreview: @Composable () -> Unit =
        {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Appends a space before repeating, so the copies stay separate words; a
                // three-letter message gives 4 × 10 = 40 characters, enough to test wrapping.
                val message = (models[0].message + " ").repeat(10)

                // Default, long message
                Banner(
                    text = message,
                    actionText = models[1].action,
                    onActionClick = remember { {} },
                    style = BannerStyle.default(),
                )

                // Default
                Banner(
                    text = models[0].message ?: "",
                    actionText = models[1].action,
                    onActionClick = remember { {} },
                    style = BannerStyle.default(),
                )

                // Informal
                Banner(
                    text = models[0].message ?: "",
                    actionText = models[1].action,
                    onActionClick = remember { {} },
                    style = BannerStyle.informal(),
                )
            
                // Warning
                Banner(
                    text = models[0].message ?: "",
                    actionText = models[1].action,
                    onActionClick = remember { {} },
                    style = BannerStyle.warning(),
                )
            
                // Error
                Banner(
                    text = models[0].message ?: "",
                    actionText = models[1].action,
                    onActionClick = remember { {} },
                    style = BannerStyle.error(),
                )
            
                // Success
                Banner(
                    text = models[0].message ?: "",
                    actionText = models[1].action,
                    onActionClick = remember { {} },
                    style = BannerStyle.success(),
                    icon = successIcon,
                )
            }
        }
}

/**
 * Shows one EditText per visual state, each labelled by its value, with the last one focused when
 * the preview opens.
 */
object EditTextPreviews {
    /**
     * Gives content one shared FocusRequester and asks for focus once, after content has had the
     * chance to attach it.
     */
    @JvmStatic
    @Composable
    private inline fun DefaultFocusable(
        content: @Composable (FocusRequester) -> Unit,
    ) {
        // Remembered so the same requester survives recomposition; a fresh one each time would
        // never be attached to the field.
        val focusRequester = remember { FocusRequester() }
        // Focus is requested from an effect, which runs after composition, once the requester is
        // attached to a node; keyed on Unit, it fires once per entry into composition.
        LaunchedEffect(Unit) {
            // The request only has an effect once content has applied the requester to a field.
            // Here that field is the last EditText.
            focusRequester.requestFocus()
        }
        // The caller decides which field takes the requester.
        content(focusRequester)
    }

    /**
     * Every field uses the prompt Label except the empty one, whose own prompt names its case.
     */
    internal val editTextStatesPreview: @Composable () -> Unit =
        {
            DefaultFocusable { focusRequester ->
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Filled and enabled, the baseline against which the other states are
                    // compared.
                    EditText(
                        prompt = "Label",
                        value = "Filled",
                    )
                    // enabled = false shows the disabled look while text is still in the field.
                    EditText(
                        prompt = "Label",
                        value = "Disabled",
                        enabled = false,
                    )
                    // An empty value, to show the field before any input.
                    EditText(
                        prompt = "Empty",
                        value = "",
                    )
                    // isError = true gives the error look to an otherwise filled field.
                    EditText(
                        prompt = "Label",
                        value = "Error",
                        isError = true,
                    )
                    // Only this field is given the requester, so it is the one focused on start.
                    EditText(
                        prompt = "Label",
                        value = "Focused",
                        modifier = Modifier.focusRequester(focusRequester = focusRequester),
                    )
                }
            }
        }
}
