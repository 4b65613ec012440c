package com.m360.android.ui.user.list.di

import com.m360.mobile.user.ui.list.UserListPresenter
import com.m360.mobile.user.ui.profile.UserProfilePresenter
import org.koin.core.module.Module
import org.koin.dsl.module

/** The presenters of the user list and of another user's profile. */
fun userListModule(): Module = module {
    factory { UserListPresenter(get(), get(), get()) }
    factory { UserProfilePresenter(get(), get(), get(), get(), get()) }
}
