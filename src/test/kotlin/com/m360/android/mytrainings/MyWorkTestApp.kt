package com.m360.android.mytrainings

import com.m360.android.mytrainings.di.myTrainingsAndroidModule
import com.m360.android.path.PathTestApp
import com.m360.mobile.mytrainings.di.myTrainingsCommonModule
import com.m360.mobile.workspace.di.workspaceCommonModule
import com.m360.stub.ApiStandIn
import org.koin.core.context.loadKoinModules

/** My Work's modules on PathTestApp (signed in as user-1). */
class MyWorkTestApp(standIn: ApiStandIn) {
    val path = PathTestApp(standIn)
    val account get() = path.account

    init {
        loadKoinModules(listOf(workspaceCommonModule(), myTrainingsCommonModule(), myTrainingsAndroidModule()))
    }
}
