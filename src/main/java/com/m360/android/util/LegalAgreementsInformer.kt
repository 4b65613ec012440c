/*
 * An activity lifecycle listener holding a coroutine scope and the legal agreements presenter.
 * start and every lifecycle callback return Unit at once, so registering it leaves activities
 * untouched.
 */
package com.m360.android.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.m360.mobile.account.ui.LegalAgreementsPresenter
import kotlinx.coroutines.CoroutineScope

class LegalAgreementsInformer(
    private val coroutineScope: CoroutineScope,
    private val presenter: LegalAgreementsPresenter,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Nothing is launched on the scope, and the presenter is not called here.
     */
    fun start() = Unit

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
