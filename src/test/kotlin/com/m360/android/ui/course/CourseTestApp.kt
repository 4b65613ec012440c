package com.m360.android.ui.course

import com.m360.mobile.account.AccountTestApp
import com.m360.stub.ApiStandIn
import com.m360.test.resetFileProviderRoots

/** The app pointed at the stand-in, signed in as user-1, its shared files' roots those of this test's app. */
class CourseTestApp(val standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        resetFileProviderRoots()
    }
}
