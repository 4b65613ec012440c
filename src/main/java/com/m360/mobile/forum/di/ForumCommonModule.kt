package com.m360.mobile.forum.di

import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.boundary.PostHierarchyRepository
import com.m360.mobile.forum.core.interactor.ForumAutomatedTranslationStatusInteractor
import com.m360.mobile.forum.core.interactor.ForumAutomatedTranslationsHelper
import com.m360.mobile.forum.core.interactor.GetForumInteractor
import com.m360.mobile.forum.data.ApiForumRepository
import com.m360.mobile.forum.data.ApiPostHierarchyRepository
import com.m360.mobile.forum.data.api.ForumApi
import com.m360.mobile.forum.ui.forum.presenter.ForumPresenter
import com.m360.mobile.forum.ui.forum.presenter.ForumUiModelMapper
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/** The forum's data, interactors and presenter; the platform gives the attachments' thumbnails. */
fun forumCommonModule(
    mediaThumbnailFactory: DependencyDefinition<ForumUiModelMapper.MediaThumbnailFactory>,
): Module = module {
    declare(mediaThumbnailFactory)

    factory { ForumApi(get()) }
    factory<ForumRepository> { ApiForumRepository(get()) }
    factory<PostHierarchyRepository> { ApiPostHierarchyRepository(get()) }
    factory { ForumAutomatedTranslationsHelper(get(), get(), get(), get()) }
    factory { ForumAutomatedTranslationStatusInteractor(get(), get()) }
    factory { GetForumInteractor(get(), get(), get(), get(), get(), get()) }
    factory { ForumUiModelMapper(get(), get()) }
    factory { (scope: CoroutineScope) -> ForumPresenter(scope, get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}
