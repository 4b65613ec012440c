/*
 * Holds two composable lambdas as plain Function2<Composer, Int, Unit> values: a small cross icon
 * and a full-width SendReminderView with do-nothing callbacks. Each is built once, when the object
 * is first used, by composableLambdaInstance with a fixed key and tracking off, then cast to the
 * function type so callers can invoke it directly.
 */
package com.m360.android.dashboard.ui.sendreminder.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.dashboard.R

@Suppress(names = ["ktlint:standard:backing-property-naming", "ktlint:standard:property-naming", "UNCHECKED_CAST"])
object SendReminderDialogComposables {
  /**
   * Draws the cross drawable at 13 by 13 dp, with the localized close string as its accessibility
   * description.
   */
  internal val closeIcon: Function2<Composer, Int, Unit> =
      composableLambdaInstance(750_827_112, false, @Composable {
    val contentDescription = stringResource(R.string.close)
    val modifier = Modifier.size(13.dp)
    Image(painterResource(R.drawable.ic_cross), contentDescription, modifier)
  }) as Function2<Composer, Int, Unit>

  internal val sendReminderViewPreview: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-939_916_679, false, @Composable {
    val modifier = Modifier.fillMaxWidth()
    // Both callbacks are remembered no-ops
    SendReminderView(remember { {} }, remember { {} }, modifier)
  }) as Function2<Composer, Int, Unit>
}
