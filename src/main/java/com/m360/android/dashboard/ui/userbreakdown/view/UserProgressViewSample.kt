package com.m360.android.dashboard.ui.userbreakdown.view

import androidx.compose.runtime.Composable
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

// Sample user progress row with fixed demo data and a no-op click handler.
internal val userProgressViewSample: @Composable () -> Unit =
    {
        val portrait = UserPortrait(MediaContent(Id<Any>("user1"), null, null))
        UserProgressView(
            portrait,
            "Alex Martin",
            42,
            75,
            true,
            {},
        )
    }
