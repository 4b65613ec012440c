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
internal object `ComposableSingletons$PopupSourceKt` {
    /**
     * Body slot for the plain text popup; the BoxScope receiver is ignored, so the text is laid
     * out by the surrounding box.
     */
    internal val lambda_1: @Composable BoxScope.() -> Unit = composableLambdaInstance(655846173, false) @Composable { _: BoxScope ->
        TextBody(text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam consectetur facilisis nulla, ut ullamcorper elit laoreet a. Cras commodo cursus arcu, id dignissim odio dapibus sit amet.")
    } as @Composable BoxScope.() -> Unit

    /**
     * Text popup at 343 dp wide with a single primary button whose callback does nothing.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(-348668062, false) @Composable {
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
            footer = lambda_1
        )
    } as @Composable () -> Unit

    /**
     * Body slot with a text input whose change handler discards every value.
     */
    internal val lambda_3: @Composable BoxScope.() -> Unit = composableLambdaInstance(-1113504327, false) @Composable { _: BoxScope ->
        InputBody(onInput = { _: String -> }, placeholder = "Add comment")
    } as @Composable BoxScope.() -> Unit

    /**
     * Same frame as lambda_2 but with the input body, so only the body slot differs between the
     * two.
     */
    internal val lambda_4: @Composable () -> Unit = composableLambdaInstance(-2118018562, false) @Composable {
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
            footer = lambda_3
        )
    } as @Composable () -> Unit

    /**
     * Text body kept as its own instance because lambda_6 refers to it by name; lambda_1 renders
     * identical text.
     */
    internal val lambda_5: @Composable BoxScope.() -> Unit = composableLambdaInstance(-2021883463, false) @Composable { _: BoxScope ->
        TextBody(text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam consectetur facilisis nulla, ut ullamcorper elit laoreet a. Cras commodo cursus arcu, id dignissim odio dapibus sit amet.")
    } as @Composable BoxScope.() -> Unit

    /**
     * Adds onDeleteCallback to the frame of lambda_2, with the same body content.
     */
    internal val lambda_6: @Composable () -> Unit = composableLambdaInstance(1480993556, false) @Composable {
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
            footer = lambda_5
        )
    } as @Composable () -> Unit

    /**
     * Header slot; only lambda_9 passes a header alongside its body.
     */
    internal val lambda_7: @Composable BoxScope.() -> Unit = composableLambdaInstance(-688051716, false) @Composable { _: BoxScope ->
        IconPopupHeader(icon = R.drawable.ic_bubble)
    } as @Composable BoxScope.() -> Unit

    internal val lambda_8: @Composable BoxScope.() -> Unit = composableLambdaInstance(-518907941, false) @Composable { _: BoxScope ->
        TextBody(text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam consectetur facilisis nulla, ut ullamcorper elit laoreet a. Cras commodo cursus arcu, id dignissim odio dapibus sit amet.")
    } as @Composable BoxScope.() -> Unit

    /**
     * Widest variant at 600 dp, taking its buttons from buttonList and filling both the header and
     * body slots.
     */
    internal val lambda_9: @Composable () -> Unit = composableLambdaInstance(2110039734, false) @Composable {
        Popup(title = "Rate this app!",
            modifier = Modifier.width(600.dp),
            buttons = buttonList,
            onCancel = { },
            header = lambda_7,
            footer = lambda_8
        )
    } as @Composable () -> Unit

    internal val lambda_10: @Composable BoxScope.() -> Unit = composableLambdaInstance(-967600227, false) @Composable { _: BoxScope ->
        IconPopupHeader(icon = R.drawable.ic_upload)
    } as @Composable BoxScope.() -> Unit

    /**
     * Progress is a fraction from 0 to 1, so 0.6f reads as 60 percent.
     */
    internal val lambda_11: @Composable BoxScope.() -> Unit = composableLambdaInstance(718299708, false) @Composable { _: BoxScope ->
        ProgressBody(progress = 0.6f)
    } as @Composable BoxScope.() -> Unit

    /**
     * The button list is built inside the lambda, so a new list is made on each run rather than
     * kept in this object.
     */
    internal val lambda_12: @Composable () -> Unit = composableLambdaInstance(-271245097, false) @Composable {
        val list = listOf(
            PopupButton(
                text = "Cancel",
                accessibilityId = "cancelButton",
                onClick = { },
                style = M360ButtonStyle.Secondary
            )
        )
        Popup(title = "Uploading...",
            modifier = Modifier.width(600.dp),
            buttons = list,
            header = lambda_10,
            footer = lambda_11
        )
    } as @Composable () -> Unit
}
