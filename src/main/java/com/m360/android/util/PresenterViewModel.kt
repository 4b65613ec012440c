package com.m360.android.util

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.withStarted
import androidx.savedstate.SavedStateRegistryOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatformTools

/**
 * Extension to access your [PresenterViewModel] from [LifecycleOwner].
 *
 * @param viewModelStoreOwner this will provide `viewModelStoreOwner` to get your viewmodel instance.
 * @param key represents the viewmodel key.
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel].
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param bind bind viewState/uiModel
 * @param bindNavigation bind navigation
 * @param bindings for any other binding.
 */
inline fun <reified Presenter> LifecycleOwner.presenterViewModel(
    viewModelStoreOwner: ViewModelStoreOwner,
    key: String,
    noinline createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    noinline bind: (suspend Presenter.() -> Unit)? = null,
    noinline bindNavigation: (suspend Presenter.() -> Unit)? = null,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
): Lazy<PresenterViewModel<Presenter>> {
    // NONE skips locking; the reads in this function happen in lifecycleScope coroutines, which
    // run on the main thread.
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        viewModelStoreOwner.getPresenterViewModel(createPresenter, startPresenter, key)
    }
    // Bindings read the lazy only once the owner is started, so the view model is not created
    // here. This lets the call run from a property initializer, before a fragment is attached and
    // has a view model store.
    viewModelLazy.startBinding(
        lifecycleOwner = this,
        bind = bind,
        bindNavigation = bindNavigation,
        bindings = bindings,
    )
    // Forces the view model to be created when the owner first reaches STARTED, even if there are
    // no bindings and the caller never reads the lazy.
    whenStarted {
        viewModelLazy.value.presenter
    }
    return viewModelLazy
}

/**
 * Extension to access your presenter, run inside a [PresenterViewModel], from [LifecycleOwner].
 *
 * @param viewModelStoreOwner this will provide `viewModelStoreOwner` to get your viewmodel instance.
 * @param key represents the viewmodel key.
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel].
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param bind bind viewState/uiModel
 * @param bindNavigation bind navigation
 * @param bindings for any other binding.
 */
inline fun <reified Presenter> LifecycleOwner.presenterInViewModel(
    viewModelStoreOwner: ViewModelStoreOwner,
    key: String,
    noinline createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    noinline bind: (suspend Presenter.() -> Unit)? = null,
    noinline bindNavigation: (suspend Presenter.() -> Unit)? = null,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
): Presenter {
    // Same bindings as presenterViewModel, but the read below creates the view model now, so
    // viewModelStoreOwner must already be usable.
    val viewModelLazy = presenterViewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        key = key,
        createPresenter = createPresenter,
        startPresenter = startPresenter,
        bind = bind,
        bindNavigation = bindNavigation,
        bindings = bindings,
    )
    return viewModelLazy.value.createdPresenter
}

/**
 * Extension to access your [PresenterViewModel] from [ComponentActivity].
 *
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel].
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param bind bind viewState/uiModel
 * @param bindNavigation bind navigation
 * @param bindings for any other binding.
 */
inline fun <reified Presenter> ComponentActivity.presenterViewModel(
    noinline createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    noinline bind: (suspend Presenter.() -> Unit)? = null,
    noinline bindNavigation: (suspend Presenter.() -> Unit)? = null,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
): Lazy<PresenterViewModel<Presenter>> {
    // Keyed by the presenter class name, so two calls for the same Presenter type in one activity
    // share one view model. The second createPresenter is not used.
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        getPresenterViewModel(createPresenter, startPresenter, Presenter::class.java.name)
    }
    viewModelLazy.startBinding(
        lifecycleOwner = this,
        bind = bind,
        bindNavigation = bindNavigation,
        bindings = bindings,
    )
    // Creates the view model at the first STARTED even when nothing else reads it.
    whenStarted {
        viewModelLazy.value.presenter
    }
    return viewModelLazy
}

/**
 * Extension to access your presenter, run inside a [PresenterViewModel], from [ComponentActivity].
 *
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel].
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param bind bind viewState/uiModel
 * @param bindNavigation bind navigation
 * @param bindings for any other binding.
 */
inline fun <reified Presenter> ComponentActivity.presenterInViewModel(
    noinline createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    noinline bind: (suspend Presenter.() -> Unit)? = null,
    noinline bindNavigation: (suspend Presenter.() -> Unit)? = null,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
): Lazy<Presenter> {
    val viewModelLazy = presenterViewModel(
        createPresenter = createPresenter,
        startPresenter = startPresenter,
        bind = bind,
        bindNavigation = bindNavigation,
        bindings = bindings,
    )
    // The presenter is read from the view model only on first access, keeping creation deferred
    // like the view model lazy. It starts once the owner is started and the bindings listen.
    return lazy {
        viewModelLazy.value.createdPresenter
    }
}

/**
 * Extension to access your [PresenterViewModel] from [Fragment].
 *
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel].
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param bind bind viewState/uiModel
 * @param bindNavigation bind navigation
 * @param bindings for any other binding.
 */
inline fun <reified Presenter> Fragment.presenterViewModel(
    noinline createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    noinline bind: (suspend Presenter.() -> Unit)? = null,
    noinline bindNavigation: (suspend Presenter.() -> Unit)? = null,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
): Lazy<PresenterViewModel<Presenter>> {
    // The view model lives in this fragment's store, so it is cleared with the fragment, not with
    // its activity.
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        getPresenterViewModel(createPresenter, startPresenter, Presenter::class.java.name)
    }
    viewModelLazy.startBinding(
        lifecycleOwner = this,
        bind = bind,
        bindNavigation = bindNavigation,
        bindings = bindings,
    )
    // Creates the view model at the first STARTED even when nothing else reads it.
    whenStarted {
        viewModelLazy.value.presenter
    }
    return viewModelLazy
}

/**
 * Extension to access your presenter, run inside a [PresenterViewModel], from [Fragment].
 *
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel].
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param bind bind viewState/uiModel
 * @param bindNavigation bind navigation
 * @param bindings for any other binding.
 */
inline fun <reified Presenter> Fragment.presenterInViewModel(
    noinline createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    noinline bind: (suspend Presenter.() -> Unit)? = null,
    noinline bindNavigation: (suspend Presenter.() -> Unit)? = null,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
): Lazy<Presenter> {
    val viewModelLazy = presenterViewModel(
        createPresenter = createPresenter,
        startPresenter = startPresenter,
        bind = bind,
        bindNavigation = bindNavigation,
        bindings = bindings,
    )
    return lazy {
        viewModelLazy.value.createdPresenter
    }
}

/**
 * Compose access to your presenter, run inside a [PresenterViewModel], with the current [Koin] instance.
 *
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel] and the presenter.
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param key represents the unique identifer context when using [PresenterViewModel].
 * @param bindings bindings launched with the presenter.
 */
@Composable
inline fun <reified Presenter> presenterInViewModel(
    noinline createPresenter: Koin.(coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
    key: String? = Presenter::class.qualifiedName,
): Presenter {
    return presenterViewModel(
        createPresenter = createPresenter,
        startPresenter = startPresenter,
        key = key,
        bindings = bindings,
    ).createdPresenter
}

/**
 * Compose access to your presenter, run inside a [PresenterViewModel], with a Koin [Scope].
 *
 * @param scopeQualifier Koin scope qualifier used to get current [Scope] instance.
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel] and the presenter.
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param key represents the unique identifer context when using [PresenterViewModel].
 * @param bindings bindings launched with the presenter.
 */
@Composable
inline fun <reified Presenter> presenterInViewModel(
    scopeQualifier: Qualifier,
    noinline createPresenter: Scope.(coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
    key: String? = Presenter::class.qualifiedName,
): Presenter {
    // The scope id is the qualifier's string, so the same qualifier reuses one Koin scope. It is
    // looked up only when the view model is first created.
    return presenterInViewModel(
        createPresenter = {
            createPresenter(getOrCreateScope(scopeQualifier.toString(), scopeQualifier), it)
        },
        startPresenter = startPresenter,
        key = key,
        bindings = bindings,
    )
}

/**
 * Compose access to your [PresenterViewModel], with the current [Koin] instance.
 *
 * @param createPresenter allows you to provide the dependencies for the [PresenterViewModel] and the presenter.
 * @param startPresenter starts the presenter with the view model's [SavedStateHandle].
 * @param key represents the unique identifer context when using [PresenterViewModel].
 * @param bindings bindings launched with the presenter.
 */
@Composable
inline fun <reified Presenter> presenterViewModel(
    noinline createPresenter: (koin: Koin, coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    bindings: List<suspend Presenter.() -> Unit> = emptyList(),
    key: String? = Presenter::class.qualifiedName,
): PresenterViewModel<Presenter> {
    // Koin must already be started for this lookup.
    val koin = KoinPlatformTools.defaultContext().get()
    // With a null key, viewModel falls back to its default key for the class. Every
    // PresenterViewModel in the same owner then shares that key.
    val viewModel = viewModel<PresenterViewModel<Presenter>>(key = key) {
        // The handle passed to startPresenter starts empty each time this view model is created.
        PresenterViewModel(
            { coroutineScope ->
                createPresenter(koin, coroutineScope)
            },
            startPresenter,
            SavedStateHandle(),
        )
    }
    // Each loop pass adds a positional effect, so the list size should stay the same across
    // recompositions.
    for (bindPresenter in bindings) {
        // Keyed on the view model, each effect starts again, and the binding of the view model
        // before stops, when a new key returns another view model. A changed binding list is not
        // picked up.
        LaunchedEffect(viewModel) {
            // Undispatched, the binding listens before the effect below starts the presenter.
            launch(start = CoroutineStart.UNDISPATCHED) {
                bindPresenter(viewModel.createdPresenter)
            }
        }
    }
    // Starts the presenter after its bindings, even when there are none; keyed on the view model,
    // so the view model of a new key starts its presenter too.
    LaunchedEffect(viewModel) {
        viewModel.presenter
    }
    return viewModel
}

/**
 * Gets the [PresenterViewModel] stored under [key], using a saved state aware factory
 * when this owner is a [SavedStateRegistryOwner].
 */
inline fun <reified Presenter> ViewModelStoreOwner.getPresenterViewModel(
    noinline createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    noinline startPresenter: Presenter.(SavedStateHandle) -> Unit,
    key: String = Presenter::class.java.name,
): PresenterViewModel<Presenter> {
    // Owners with a saved state registry get a factory that can restore state; others get a
    // stateless one.
    val factory: ViewModelProvider.Factory = (this as? SavedStateRegistryOwner)?.let {
        PresenterViewModel.Factory(createPresenter, startPresenter, it)
    } ?: PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
    // An existing view model under key is returned as is, and the factory is used only when none
    // exists. The cast is unchecked because Presenter is erased at runtime.
    @Suppress("UNCHECKED_CAST")
    return ViewModelProvider(this, factory)[key, PresenterViewModel::class.java] as PresenterViewModel<Presenter>
}

/**
 * Runs each given binding with the presenter every time [lifecycleOwner] is started.
 */
fun <Presenter> Lazy<PresenterViewModel<Presenter>>.startBinding(
    lifecycleOwner: LifecycleOwner,
    bind: (suspend Presenter.() -> Unit)?,
    bindNavigation: (suspend Presenter.() -> Unit)?,
    bindings: List<suspend Presenter.() -> Unit>,
) {
    // Each binding gets its own coroutine. It is cancelled when the owner stops and relaunched on
    // the next start. Undispatched, each one listens before the presenter starts, so what the
    // presenter sends while it starts (a navigation on a flow without replay) is not lost.
    val all = listOfNotNull(bind, bindNavigation) + bindings
    if (all.isEmpty()) return
    lifecycleOwner.repeatWhenStarted {
        // Reading the lazy inside the block means the first start creates the view model.
        for (binding in all) launch(start = CoroutineStart.UNDISPATCHED) { binding(value.createdPresenter) }
        value.presenter
    }
}

/**
 * Launches [block] in the lifecycle scope once the lifecycle has reached [Lifecycle.State.STARTED].
 */
fun LifecycleOwner.whenStarted(block: suspend CoroutineScope.() -> Unit) {
    // If the lifecycle is destroyed before it starts, withStarted throws and block never runs.
    lifecycleScope.launch {
        withStarted {
            // withStarted's lambda cannot suspend, so block is launched from it. It runs once and
            // is cancelled only with lifecycleScope, not on stop.
            lifecycleScope.launch(block = block)
        }
    }
}

/**
 * Runs [block] each time the lifecycle is at least [Lifecycle.State.STARTED].
 */
fun LifecycleOwner.repeatWhenStarted(block: suspend CoroutineScope.() -> Unit) {
    // repeatOnLifecycle suspends until the lifecycle is destroyed, so it is launched to keep the
    // caller from suspending.
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED, block)
    }
}

/**
 * Holds a presenter across configuration changes. The presenter is created on first access with
 * this view model's scope, so its work is cancelled when the view model is cleared, and it is
 * started once, on the first read of [presenter], with the view model's [SavedStateHandle].
 */
class PresenterViewModel<Presenter>(
    createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
    startPresenter: Presenter.(SavedStateHandle) -> Unit,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    val state: SavedStateHandle = savedStateHandle

    /** The presenter, not started yet: the screen's bindings listen to it before [presenter] starts it. */
    val createdPresenter: Presenter by lazy { createPresenter(viewModelScope) }

    val presenter: Presenter by lazy {
        createdPresenter.also { it.startPresenter(savedStateHandle) }
    }

    /** Gives each view model the [SavedStateHandle] of [owner], restored after process death. */
    class Factory<Presenter>(
        private val createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
        private val startPresenter: Presenter.(SavedStateHandle) -> Unit,
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            PresenterViewModel(createPresenter, startPresenter, handle) as T
    }

    /** For owners without a saved state registry: each view model starts with an empty handle. */
    class StatelessFactory<Presenter>(
        private val createPresenter: (coroutineScope: CoroutineScope) -> Presenter,
        private val startPresenter: Presenter.(SavedStateHandle) -> Unit,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PresenterViewModel(createPresenter, startPresenter, SavedStateHandle()) as T
    }
}
