/*
 * Declares the Koin bindings for rich text medias, both factories, so each injection builds a new
 * instance.
 */
package com.m360.mobile.richtext.di

import com.m360.mobile.richtext.RichTextMediaPresenter
import com.m360.mobile.richtext.RichTextMediaUiModelMapper
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/** The presenter of a rich text's medias is resolved with the view's scope. */
fun richTextModule(): Module = module {
    factory { RichTextMediaUiModelMapper(get()) }
    // Resolve with parametersOf(scope); the other three dependencies come from the graph.
    factory { (scope: CoroutineScope) -> RichTextMediaPresenter(scope, get(), get(), get()) }
}
