package com.m360.android.media

import com.m360.mobile.account.AccountTestApp
import com.m360.stub.ApiStandIn
import com.m360.test.resetFileProviderRoots

/** Points the app at the stand-in, signed in as user-1, with FileProvider's roots for this test's app. */
fun loadMediaKoin(standIn: ApiStandIn) {
    resetFileProviderRoots()
    AccountTestApp(standIn.url).storeSession()
}
