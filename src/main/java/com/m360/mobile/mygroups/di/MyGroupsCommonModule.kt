/*
 * Builds a Koin module that registers presenters, UI model mappers and interactors for groups,
 * plus a navigator whose binding the caller chooses. Every class declared here is a factory, so
 * each injection gets a fresh instance, and its constructor arguments are resolved by type through
 * get() when it is requested.
 */
package com.m360.mobile.mygroups.di

import com.m360.mobile.mygroups.core.interactor.HideGroupMessageInteractor
import com.m360.mobile.mygroups.core.interactor.LoadGroupInteractor
import com.m360.mobile.mygroups.core.interactor.LoadMyGroupsInteractor
import com.m360.mobile.mygroups.navigation.MyGroupsNavigator
import com.m360.mobile.mygroups.ui.group.GroupPresenter
import com.m360.mobile.mygroups.ui.group.GroupUiModelMapper
import com.m360.mobile.mygroups.ui.group.GroupUiModelMapperHelper
import com.m360.mobile.mygroups.ui.groupmembers.GroupMembersPresenter
import com.m360.mobile.mygroups.ui.groupmembers.GroupMembersUiModelMapper
import com.m360.mobile.mygroups.ui.mygroups.MyGroupsPresenter
import com.m360.mobile.mygroups.ui.mygroups.MyGroupsUiModelMapper
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import org.koin.dsl.module

/**
 * The navigator comes in as a parameter, so its implementation and any dependencies it pulls must
 * be provided by whoever builds this module.
 */
fun myGroupsCommonModule(
    myGroupsNavigator: DependencyDefinition<MyGroupsNavigator>,
) = module {
    // The navigator is supplied by the platform module, either as a factory or as a singleton
    when (myGroupsNavigator) {
        is Factory -> factory(myGroupsNavigator.qualifier, myGroupsNavigator.definition)
        is Single -> single(myGroupsNavigator.qualifier, myGroupsNavigator.createdAtStart, myGroupsNavigator.definition)
    }
    // Declaration order does not matter, because get() inside a factory lambda only looks up its
    // dependency when that factory runs.
    factory { MyGroupsUiModelMapper(get(), get()) }
    factory { LoadMyGroupsInteractor(get(), get()) }
    factory { MyGroupsPresenter(get(), get(), get()) }
    factory { GroupUiModelMapperHelper(get(), get()) }
    factory { GroupUiModelMapper(get()) }
    factory { LoadGroupInteractor(get(), get(), get()) }
    factory { HideGroupMessageInteractor(get(), get()) }
    // A missing binding for any of these four arguments surfaces only when a GroupPresenter is
    // first requested, not when the module loads.
    factory { GroupPresenter(get(), get(), get(), get()) }
    factory { GroupMembersPresenter(get(), get(), get()) }
    factory { GroupMembersUiModelMapper(get()) }
}
