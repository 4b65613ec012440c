package com.m360.android.path

import com.m360.android.media.loadMediaKoin
import com.m360.mobile.account.AccountTestApp
import com.m360.stub.ApiStandIn

/** The app on the stand-in, signed in as user-1. */
class PathTestApp(standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).also { loadMediaKoin(standIn) }
}
