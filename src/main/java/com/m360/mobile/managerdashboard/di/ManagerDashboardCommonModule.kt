/*
 * Builds the Koin module for the manager dashboard feature. The caller decides how the navigator
 * is registered, and StatsApi is a plain factory available without any scope. Every interactor,
 * presenter, mapper and helper is declared inside the filters scope, so they can only be resolved
 * from a scope instance opened under that name. Within one scope instance they are created fresh
 * on each request but share a single repository.
 */
package com.m360.mobile.managerdashboard.di

import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.interactor.DashboardEnabledHelper
import com.m360.mobile.managerdashboard.core.interactor.GetDashboardInteractor
import com.m360.mobile.managerdashboard.core.interactor.GetDashboardSummaryInteractor
import com.m360.mobile.managerdashboard.core.interactor.GetManageeDashboardInteractor
import com.m360.mobile.managerdashboard.core.interactor.GetManageePathDashboardInteractor
import com.m360.mobile.managerdashboard.core.interactor.GetPathDashboardInteractor
import com.m360.mobile.managerdashboard.core.interactor.SendRemindersInteractor
import com.m360.mobile.managerdashboard.data.ApiManagerDashboardRepository
import com.m360.mobile.managerdashboard.data.api.StatsApi
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.managerdashboard.ui.dashboard.DashboardPresenter
import com.m360.mobile.managerdashboard.ui.manageedashboard.ManageeDashboardPresenter
import com.m360.mobile.managerdashboard.ui.manageepathdashboard.ManageePathDashboardPresenter
import com.m360.mobile.managerdashboard.ui.mapper.DashboardImageMapper
import com.m360.mobile.managerdashboard.ui.pathdashboard.PathDashboardPresenter
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummaryPresenter
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.scopedOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Qualifier string for the dashboard scope. A scope must be created with this exact name to
 * resolve anything declared inside it.
 */
internal const val FiltersScope = "filtersScope"

fun managerDashboardCommonModule(
    dashboardNavigator: DependencyDefinition<ManagerDashboardNavigator>,
) = module {

    // The navigator is registered as a factory or a singleton, depending on how the caller defined it
    when (dashboardNavigator) {
        is Factory -> factory(dashboardNavigator.qualifier, dashboardNavigator.definition)
        is Single -> single(
            dashboardNavigator.qualifier,
            dashboardNavigator.createdAtStart,
            dashboardNavigator.definition,
        )
    }

    // Declared at the root level, so it resolves from any context, and each request builds a new
    // instance.
    factoryOf(::StatsApi)

    scope(named(FiltersScope)) {
        // Factories inside a scope still create a new object on each get, but they can pull scoped
        // dependencies from the same scope instance.
        factoryOf(::GetDashboardInteractor)
        factoryOf(::GetPathDashboardInteractor)
        factoryOf(::GetManageeDashboardInteractor)
        factoryOf(::GetManageePathDashboardInteractor)
        factoryOf(::GetDashboardSummaryInteractor)
        factoryOf(::DashboardImageMapper)
        factoryOf(::DashboardSummaryPresenter)
        factoryOf(::DashboardPresenter)
        factoryOf(::DashboardEnabledHelper)
        factoryOf(::PathDashboardPresenter)
        factoryOf(::ManageeDashboardPresenter)
        factoryOf(::ManageePathDashboardPresenter)
        factoryOf(::SendRemindersInteractor)
        // This is the only scoped entry. One instance exists per scope instance, every resolution
        // in that scope reuses it, and it is dropped when the scope closes. The bind lets requests
        // for the ManagerDashboardRepository interface receive it.
        scopedOf(::ApiManagerDashboardRepository) bind ManagerDashboardRepository::class
    }
}
