/*
 * Provides ready-made Popup samples held as composableLambdaInstance values. The BoxScope slot
 * lambdas for text, input, icon header and progress sit beside the popup lambdas that pass them
 * into Popup's header and footer parameters. Those names are read only when a popup lambda runs,
 * and reaching any property first initializes the whole object, so every slot exists by then. Four
 * samples share the "Rate this app!" title and a Primary "likeButton" button and differ in width,
 * body, onCancel and header. The upload sample uses a Secondary Cancel button instead.
 */
package com.m360.android.design.compose.popup

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.android.design.R
import com.m360.android.design.compose.M360ButtonStyle

/**
 * Holds each composable lambda once, so callers share a single instance and pass a stable
 * reference instead of allocating a new one per recomposition. The numeric keys only tag each
 * instance; the false flag marks the lambdas as not tracked for changes.
 */
internal object PopupPreviews {
    /**
     * Body slot for the plain text popup; the BoxScope receiver is ignored, so the text is laid
     * out by the surrounding box.
     */
    internal val textBody: @Composable BoxScope.() -> Unit = composableLambdaInstance(655846173, false) @Composable { _: BoxScope ->
        TextBody(text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam consectetur facilisis nulla, ut ullamcorper elit laoreet a. Cras commodo cursus arcu, id dignissim odio dapibus sit amet.")
    } as @Composable BoxScope.() -> Unit

    /**
     * Text popup at 343 dp wide with a single primary button whose callback does nothing.
     */
    internal val textPopup: @Composable () -> Unit = composableLambdaInstance(-348668062, false) @Composable {
        // The baseline sample is 343dp wide and passes neither a header nor onCancel, so both take
        // Popup's defaults. Its button's onClick is empty, so tapping it has no effect.
        Popup(title = "Rate this app!",
            modifier = Modifier.width(343.dp),
            buttons = listOf(
                PopupButton(
                    text = "I like it",
                    accessibilityId = "likeButton",
                    onClick = { },
                    style = M360ButtonStyle.Primary
                )
            ),
            footer = textBody
        )
    } as @Composable () -> Unit

    /**
     * Body slot with a text input whose change handler discards every value.
     */
    internal val inputBody: @Composable BoxScope.() -> Unit = composableLambdaInstance(-1113504327, false) @Composable { _: BoxScope ->
        InputBody(onInput = { _: String -> }, placeholder = "Add comment")
    } as @Composable BoxScope.() -> Unit

    /**
     * Same frame as textPopup but with the input body, so only the body slot differs between the
     * two.
     */
    internal val inputPopup: @Composable () -> Unit = composableLambdaInstance(-2118018562, false) @Composable {
        // Differs from textPopup only in the footer. inputBody puts a text input there whose
        // onInput drops each value, so typed text is passed nowhere.
        Popup(title = "Rate this app!",
            modifier = Modifier.width(343.dp),
            buttons = listOf(
                PopupButton(
                    text = "I like it",
                    accessibilityId = "likeButton",
                    onClick = { },
                    style = M360ButtonStyle.Primary
                )
            ),
            footer = inputBody
        )
    } as @Composable () -> Unit

    /**
     * Text body kept as its own instance because textPopupWithClose refers to it by name; textBody
     * renders identical text.
     */
    internal val textBodyWithClose: @Composable BoxScope.() -> Unit = composableLambdaInstance(-2021883463, false) @Composable { _: BoxScope ->
        TextBody(text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam consectetur facilisis nulla, ut ullamcorper elit laoreet a. Cras commodo cursus arcu, id dignissim odio dapibus sit amet.")
    } as @Composable BoxScope.() -> Unit

    /**
     * Adds onDeleteCallback to the frame of textPopup, with the same body content.
     */
    internal val textPopupWithClose: @Composable () -> Unit = composableLambdaInstance(1480993556, false) @Composable {
        // Passing onCancel, even as an empty lambda, is the one change from textPopup apart from
        // using its own body instance. Popup therefore gets a non-default cancel handler here.
        Popup(title = "Rate this app!",
            modifier = Modifier.width(343.dp),
            buttons = listOf(
                PopupButton(
                    text = "I like it",
                    accessibilityId = "likeButton",
                    onClick = { },
                    style = M360ButtonStyle.Primary
                )
            ),
            onCancel = { },
            footer = textBodyWithClose
        )
    } as @Composable () -> Unit

    /**
     * Header slot; only iconHeaderPopup passes a header alongside its body.
     */
    internal val bubbleIconHeader: @Composable BoxScope.() -> Unit = composableLambdaInstance(-688051716, false) @Composable { _: BoxScope ->
        IconPopupHeader(icon = R.drawable.ic_bubble)
    } as @Composable BoxScope.() -> Unit

    /**
     * Body for iconHeaderPopup: a separate instance with the same text as textBody.
     */
    internal val iconHeaderTextBody: @Composable BoxScope.() -> Unit = composableLambdaInstance(-518907941, false) @Composable { _: BoxScope ->
        TextBody(text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam consectetur facilisis nulla, ut ullamcorper elit laoreet a. Cras commodo cursus arcu, id dignissim odio dapibus sit amet.")
    } as @Composable BoxScope.() -> Unit

    /**
     * Widest variant at 600 dp, taking its buttons from buttonList and filling both the header and
     * body slots.
     */
    internal val iconHeaderPopup: @Composable () -> Unit = composableLambdaInstance(2110039734, false) @Composable {
        // Both slots are filled here, bubbleIconHeader as header and iconHeaderTextBody as footer.
        // onCancel is passed just as in textPopupWithClose.
        Popup(title = "Rate this app!",
            modifier = Modifier.width(600.dp),
            buttons = buttonList,
            onCancel = { },
            header = bubbleIconHeader,
            footer = iconHeaderTextBody
        )
    } as @Composable () -> Unit

    /**
     * Header for uploadingPopup. Unlike the header in UploadPopupPreviews, it passes no gradient
     * colors, so IconPopupHeader's defaults apply.
     */
    internal val uploadIconHeader: @Composable BoxScope.() -> Unit = composableLambdaInstance(-967600227, false) @Composable { _: BoxScope ->
        IconPopupHeader(icon = R.drawable.ic_upload)
    } as @Composable BoxScope.() -> Unit

    /**
     * Progress is a fraction from 0 to 1, so 0.6f reads as 60 percent.
     */
    internal val uploadProgressBody: @Composable BoxScope.() -> Unit = composableLambdaInstance(718299708, false) @Composable { _: BoxScope ->
        ProgressBody(progress = 0.6f)
    } as @Composable BoxScope.() -> Unit

    /**
     * The button list is built inside the lambda, so a new list is made on each run rather than
     * kept in this object.
     */
    internal val uploadingPopup: @Composable () -> Unit = composableLambdaInstance(-271245097, false) @Composable {
        // A single Secondary Cancel button, the same kind of button UploadPopup builds from its
        // cancel arguments.
        val list = listOf(
            PopupButton(
                text = "Cancel",
                accessibilityId = "cancelButton",
                onClick = { },
                style = M360ButtonStyle.Secondary
            )
        )
        // No onCancel is passed, so this sample keeps Popup's default. Its 600dp width matches
        // iconHeaderPopup.
        Popup(title = "Uploading...",
            modifier = Modifier.width(600.dp),
            buttons = list,
            header = uploadIconHeader,
            footer = uploadProgressBody
        )
    } as @Composable () -> Unit
}
