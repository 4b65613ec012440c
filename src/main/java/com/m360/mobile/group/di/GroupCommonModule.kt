/*
 * Builds a Koin module for the group feature. The navigator is registered as a factory or a
 * singleton, depending on the definition passed in. Every other binding here is a factory, so each
 * lookup builds a new instance and resolves its constructor arguments from the container at that
 * moment.
 */
package com.m360.mobile.group.di

import com.m360.mobile.group.core.boundary.GroupMessageRepository
import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.interactor.LoadGroupMembersInteractor
import com.m360.mobile.group.data.CachedGroupRepository
import com.m360.mobile.group.data.SettingsGroupMessageRepository
import com.m360.mobile.group.data.api.GroupApi
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.group.ui.image.GroupImageFactory
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.bind
import org.koin.dsl.module

fun groupCommonModule(
    groupNavigator: DependencyDefinition<GroupNavigator>,
) = module {
    // Copies the definition's qualifier and lambda into the matching registration, plus
    // createdAtStart for a singleton.
    when (groupNavigator) {
        is Factory -> factory(groupNavigator.qualifier, groupNavigator.definition)
        is Single -> single(groupNavigator.qualifier, groupNavigator.createdAtStart, groupNavigator.definition)
    }

    factory { context ->
        GroupApi(
            httpClient = get(),
        )
    }

    // Registered under the interface, so a request for GroupRepository gets the cached
    // implementation.
    factory<GroupRepository> {
        CachedGroupRepository(
            groupApi = get(),
            groupDao = get(),
        )
    }
    factory {
        GroupImageFactory(get())
    }
    // Each constructor parameter is resolved with get().
    factoryOf(::LoadGroupMembersInteractor)
    // The bind call also exposes this factory as GroupMessageRepository, so either type resolves
    // to it.
    factory {
        SettingsGroupMessageRepository(get())
    }.bind(GroupMessageRepository::class)

}
