package com.m360.android.mytrainings

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.m360.android.mytrainings.di.myTrainingsAndroidModule
import com.m360.android.path.PathTestApp
import com.m360.android.util.config.AndroidDebugConfigSource
import com.m360.android.util.config.AndroidHardcodedConfigSource
import com.m360.android.util.config.AndroidRemoteConfigSource
import com.m360.android.util.config.registerConfigParameters
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.config.data.HardcodedConfigSource
import com.m360.mobile.config.data.MultiStrategyConfigRepository
import com.m360.mobile.config.data.RemoteConfigSource
import com.m360.mobile.config.di.configCommonModule
import com.m360.mobile.managerdashboard.config.ManagerDashboardConfig
import com.m360.mobile.managerdashboard.di.managerDashboardAndroidModule
import com.m360.mobile.managerdashboard.di.managerDashboardCommonModule
import com.m360.mobile.managerdashboard.navigation.ContextManagerDashboardNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.mytrainings.di.myTrainingsCommonModule
import com.m360.mobile.util.di.Factory
import com.m360.mobile.workspace.di.workspaceCommonModule
import com.m360.stub.ApiStandIn
import org.koin.core.context.loadKoinModules

/** My Work's modules on PathTestApp (signed in as user-1), with its team summary's dashboard and the app's config (the dashboard's flag on). */
class MyWorkTestApp(standIn: ApiStandIn) {
    val path = PathTestApp(standIn)
    val account get() = path.account

    init {
        val remoteConfig = FirebaseRemoteConfig().apply { setDefaultsAsync(mapOf(ManagerDashboardConfig.isManagerDashboardEnabled.key to true)) }
        loadKoinModules(
            listOf(
                workspaceCommonModule(),
                myTrainingsCommonModule(),
                myTrainingsAndroidModule(),
                managerDashboardCommonModule(Factory<ManagerDashboardNavigator> { (activity: Activity) -> ContextManagerDashboardNavigator(activity) }),
                managerDashboardAndroidModule(),
                configCommonModule(
                    Factory<DebugConfigSource> { AndroidDebugConfigSource(get()) },
                    Factory<RemoteConfigSource> { AndroidRemoteConfigSource(remoteConfig) },
                    Factory<HardcodedConfigSource> { AndroidHardcodedConfigSource(context = get()) },
                    Factory<ConfigRepository> {
                        MultiStrategyConfigRepository(remoteSource = get(), debugSource = get(), hardcodedSource = get()).also { it.registerConfigParameters() }
                    },
                ),
            ),
        )
    }
}
