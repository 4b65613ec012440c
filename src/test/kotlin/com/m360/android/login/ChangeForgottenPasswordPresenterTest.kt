package com.m360.android.login

import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.ui.changeforgottenpassword.ChangeForgottenPasswordPresenter
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

/** The presenter of the change-forgotten-password screen, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChangeForgottenPasswordPresenterTest {
    private val app = LoginTestApp()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app)

    /**
     * Unconfined runs the presenter's coroutines in the caller's thread until they suspend, which
     * lets the validation test read the UI model right after type returns.
     */
    private fun presenter(token: String) = getKoin()
        .get<ChangeForgottenPasswordPresenter> { parametersOf(CoroutineScope(Dispatchers.Unconfined)) }
        .apply { start(token) }

    private fun ChangeForgottenPasswordPresenter.type(password: String, confirmation: String) {
        onPasswordChanged(password)
        onConfirmPasswordChanged(confirmation)
        onConfirmation()
    }

    @Test
    fun `the new password of a reset link reaches the stand-in, then the login opens`() = runBlocking {
        app.standIn.data.getOrPut("resetLinks") { mutableListOf() } += kotlinx.serialization.json.buildJsonObject {
            put("id", kotlinx.serialization.json.JsonPrimitive("reset-1"))
            put("userId", kotlinx.serialization.json.JsonPrimitive("user-1"))
        }
        val presenter = presenter("reset-1")
        // Collection starts before typing, so the collector is already waiting when the presenter
        // navigates.
        val navigation = async(Dispatchers.Unconfined) { presenter.navigation.first() }

        presenter.type("new-password1", "new-password1")

        assertEquals(LoginNavigation.Login(), withTimeout(60_000) { navigation.await() })
        assertEquals("new-password1", app.standIn.record("users", "user-1")!!.string("password"))
    }

    @Test
    fun `passwords that differ or break a rule are refused before any request`() {
        val presenter = presenter("reset-1")
        presenter.type("new-password1", "new-password2")
        assertEquals("The two passwords are different.", presenter.uiModel.value.passwordError)
        // "password" has 8 characters but no digit, so the digit rule fails; "pass1" has a digit
        // but only 5 characters, so the length rule fails.
        presenter.type("password", "password")
        assertEquals("The password needs a digit.", presenter.uiModel.value.passwordError)
        presenter.type("pass1", "pass1")
        assertEquals("The password needs at least 8 characters.", presenter.uiModel.value.passwordError)
        assertEquals(emptyList<Any>(), app.requests("/auth/password/change-forgotten"))
    }

    @Test
    fun `an expired link offers a new one through the reset screen`() = runBlocking {
        val presenter = presenter("unknown")
        presenter.type("new-password1", "new-password1")
        // The reply comes back on another thread, so the error is polled every 20 ms for up to a
        // minute.
        withTimeout(60_000) { while (presenter.uiModel.value.error == null) kotlinx.coroutines.delay(20) }
        assertEquals("This link has expired.", presenter.uiModel.value.error!!.title)

        val navigation = async(Dispatchers.Unconfined) { presenter.navigation.first() }
        presenter.onErrorAction()
        assertEquals(LoginNavigation.ResetPassword(showResetLinkError = true), withTimeout(60_000) { navigation.await() })
    }
}
