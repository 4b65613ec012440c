package com.m360.mobile.workspace.di

import com.m360.mobile.workspace.core.boundary.WorkspaceRepository
import com.m360.mobile.workspace.data.CachedWorkspaceRepository
import com.m360.mobile.workspace.data.api.WorkspaceApi
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin bindings for the workspace: each get() builds a fresh WorkspaceApi, or a
 * CachedWorkspaceRepository from two dependencies resolved by type.
 */
fun workspaceCommonModule(): Module = module {
    factory { WorkspaceApi(get()) }
    factory<WorkspaceRepository> { CachedWorkspaceRepository(get(), get()) }
}
