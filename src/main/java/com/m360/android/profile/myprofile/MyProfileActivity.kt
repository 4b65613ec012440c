/*
 * Hosts MyProfileFragment as the activity's whole content, next to two small pieces the profile
 * screen uses: a white edit icon, and an adapter from the header's listener to plain callbacks.
 */
package com.m360.android.profile.myprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.m360.android.profile.R
import com.m360.android.profile.UserHeaderView

/** The user's own profile: [MyProfileFragment] on its own. */
class MyProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // it, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MyProfileFragment.newInstance()).commit()
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, MyProfileActivity::class.java)
    }
}

/**
 * The tint is always white whatever the theme, and the description comes from resources.
 */
@Composable
internal fun EditIcon() = Icon(painterResource(R.drawable.ic_edit), stringResource(R.string.edit_profile), tint = Color.White)

/** The header's Twitter and LinkedIn links; the presenter knows their pages. */
internal class UserHeaderListener(
    private val onTwitterClick: () -> Unit,
    private val onLinkedInClick: () -> Unit,
) : UserHeaderView.Listener {
    // The url is dropped; the callback receives nothing, so it must know the target page by
    // itself.
    override fun onTwitterClick(twitterUrl: String) = onTwitterClick()

    // The url is dropped here as well, just as for Twitter.
    override fun onLinkedInClick(linkedInUrl: String) = onLinkedInClick()
}
