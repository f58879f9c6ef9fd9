package velrato.android.common.presentation.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import javax.inject.Inject

open class Presenter @Inject constructor() {

    /**
     * Lazy, so the lifecycle must be injected before the first use of scope; before that, reading
     * it throws because lifecycle is unset.
     */
    val scope: LifecycleCoroutineScope by lazy {
        lifecycle.coroutineScope
    }

    @Inject
    lateinit var lifecycle: Lifecycle

    /** [scope] under the names the presenters read it by, as a property and as a call. */
    val presenterScope: LifecycleCoroutineScope get() = scope

    fun presenterScope(): LifecycleCoroutineScope = scope

    /** The scope that runs on the main thread for view work; the presenter's lifecycle scope. */
    val uiScope: LifecycleCoroutineScope get() = scope

    fun scope(): LifecycleCoroutineScope = scope
}
