/*
 * Hosts the change-password screen in Compose: a top bar with back navigation over the form
 * content, with state and actions coming from a ChangePasswordPresenter. The presenter is created
 * lazily on first use. onCreate both collects its navigation events and sets the themed content
 * built by ChangeMyPasswordContent, which calls back into this activity. Any navigation event is
 * taken as success: the activity shows a confirmation toast and finishes.
 */
package com.m360.android.profile.changemypassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.m360.android.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.profile.ui.changepassword.ChangePasswordPresenter
import com.m360.mobile.profile.ui.changepassword.ChangePasswordUiModel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

class ChangeMyPasswordActivity : AppCompatActivity() {
    /**
     * The presenter is built on first access through the initializer, whose factory lambda
     * resolves it from the Koin scope, passing the initializer's value as a parameter.
     */
    internal val presenter: ChangePasswordPresenter by lazy {
        ChangePasswordPresenterViewModelInitializer(this, { getKoinScope().get { parametersOf(it) } }, {})().presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection runs only while the activity is started, and it restarts each time the
            // activity returns to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The event's value is ignored; any emission means the change is done.
                presenter.navigation.collect {
                    showToast(getString(R.string.change_password_done))
                    finish()
                }
            }
        }
        // The content is created once, outside setContent, so recomposition reuses the same
        // object.
        val content = ChangeMyPasswordContent(this)
        setContent { M360Theme { content() } }
    }

    internal fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    @Composable
    internal fun ChangePasswordScreen(
        model: ChangePasswordUiModel,
        onBack: () -> Unit,
        onCurrentPasswordChanged: (String) -> Unit,
        onNewPasswordChanged: (String) -> Unit,
        onNewPasswordConfirmed: (String) -> Unit,
        onSave: () -> Unit,
        onShowError: () -> Unit,
    ) = Column(Modifier.statusBarsPadding()) {
        // The column's status bar padding keeps this bar below the system status bar.
        TopAppBar(
            title = { Text(stringResource(R.string.change_password)) },
            navigationIcon = {
                IconButton(onClick = onBack) { Icon(painterResource(R.drawable.ic_arrow_back), stringResource(R.string.back)) }
            },
            backgroundColor = M360Theme.colors.backgroundApp,
        )
        // ChangePasswordScreenContent returns a composable function, which is invoked right away
        // so the form sits under the top bar.
        ChangePasswordScreenContent(model, onCurrentPasswordChanged, onNewPasswordChanged, onNewPasswordConfirmed, onSave, onShowError).invoke()
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, ChangeMyPasswordActivity::class.java)
    }
}
