/*
 * Gives a lifecycle owner a lazily resolved Koin scope whose id and qualifier are both the given
 * name. It reuses an open scope with that id, so several screens share one scope.
 */
package com.m360.android.util.di

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The Koin scope named [name], shared by the screens that ask for it while it is open; the owner
 * closes it when destroyed, even one that found it open, unless [closeOnDestroy] is false.
 */
fun LifecycleOwner.activityCustomScope(name: String, closeOnDestroy: Boolean = true): Lazy<Scope> = lazy {
    val koin = GlobalContext.get()
    (koin.getScopeOrNull(name) ?: koin.createScope(name, named(name))).also { scope ->
        if (closeOnDestroy) {
            // The observer is added on first access only. The first such owner to be destroyed
            // closes the scope for every screen sharing it.
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) = scope.close()
            })
        }
    }
}
