/*
 * Shows a RecyclerView training view holder inside Compose through AndroidView: a loading holder
 * while isData rejects the value, or a training holder bound to getData's result otherwise. The
 * factory builds the holder and stores it on its view's tag, and update reads it back from the tag
 * to bind. The size follows the mode, and only data items are clickable.
 */
package com.m360.android.design.compose.training

import android.content.Context
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.training.TrainingLoadingViewHolder
import com.m360.android.design.training.TrainingViewHolder
import com.m360.mobile.design.TrainingUiModel

@Composable
fun <T> TrainingCard(
    value: T,
    isData: (T) -> Boolean,
    getData: (T) -> TrainingUiModel,
    onTraining: (TrainingUiModel) -> Unit,
    modifier: Modifier = Modifier,
    mode: TrainingViewHolder.Mode = TrainingViewHolder.Mode.MEDIUM,
) {
    // AndroidView calls its factory only when it first creates the view, so a new lambda here does
    // not swap a view that already exists.
    val factory = remember(value, isData, mode) {
        { context: Context ->
            val viewHolder: RecyclerView.ViewHolder = if (isData(value)) {
                TrainingViewHolder.Factory.create(context, mode)
            } else {
                TrainingLoadingViewHolder.Factory.create(context, mode)
            }
            // The holder is kept on its view so that update can bind it later.
            viewHolder.itemView.apply {
                tag = viewHolder
            }
        }
    }

    val configuration = LocalConfiguration.current

    val sizeModifier = when (mode) {
        TrainingViewHolder.Mode.MEDIUM -> Modifier.size(216.dp, 210.dp)
        // Narrow screens get a shorter card: a width of 320 gives 100.dp, and a width of 360 gives
        // 148.dp.
        TrainingViewHolder.Mode.HORIZONTAL -> Modifier.height(if (configuration.screenWidthDp < 360) 100.dp else 148.dp)
        else -> Modifier
    }

    // Loading items get null here, so they get no clickable modifier.
    val onClick = when {
        isData(value) -> remember(value, getData, onTraining) {
            {
                onTraining(getData(value))
            }
        }
        else -> null
    }

    val updatedModifier = modifier
        .then(sizeModifier)
        .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)

    // Update runs after the factory and again on recomposition. For a loading holder the cast
    // yields null, so nothing is bound.
    val update = remember<(View) -> Unit>(value, isData, getData) {
        { view: View ->
            if (isData(value)) {
                (view.tag as? TrainingViewHolder)
                    ?.bindForCompose(getData(value))
            }
        }
    }

    // When the value switches between loading and data, or the mode changes, the key makes
    // AndroidView build a new view from the matching holder type.
    key(isData(value), mode) {
        AndroidView(
            factory = factory,
            modifier = updatedModifier,
            update = update,
        )
    }
}
