/*
 * Lays out a horizontal row of user portraits, one UserPortraitView per list entry in list order.
 * Every portrait gets the same square size and the same localized content description. An empty
 * list gives an empty Row, and the preview shows three portraits.
 */
package com.m360.android.user.ui.image

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.m360.android.user.R
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

@Composable
internal fun UserPortraitsView(
    userPortraits: List<UserPortrait>,
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
    spacing: Dp = 4.dp,
) {
    // spacedBy puts gaps only between children: three 16dp portraits with 4dp spacing span 3*16 +
    // 2*4 = 56dp.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // The caller's modifier styles the Row, while each portrait gets a fresh Modifier sized to
        // size in both width and height.
        userPortraits.forEach { image ->
            UserPortraitView(
                image = image,
                contentDescription = stringResource(id = R.string.user_portrait),
                modifier = Modifier.size(size),
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun UserPortraitsPreview() {
    UserPortraitsView(
        userPortraits = listOf(
            UserPortrait(MediaContent(Id<Any>("user1"), null, null)),
            UserPortrait(MediaContent(Id<Any>("user2"), null, null)),
            UserPortrait(MediaContent(Id<Any>("user3"), null, null)),
        ),
    )
}
