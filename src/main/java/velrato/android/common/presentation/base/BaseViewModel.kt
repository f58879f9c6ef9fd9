package velrato.android.common.presentation.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

abstract class BaseViewModel<S>(
    state: MutableStateFlow<S>
) : ViewModel() {

    @JvmField
    val state: MutableStateFlow<S> = state

    /**
     * A StateFlow emits only when the new value differs from the current one by equals, so setting
     * an equal state does not recompose.
     */
    fun setState(newState: S) {
        state.value = newState
    }

    /** Sets the state that [reducer] makes from the current one, e.g. `setState { copy(isLoading = false) }`. */
    fun setState(reducer: S.() -> S) {
        state.value = state.value.reducer()
    }

    @Composable
    fun subscribeToState(): S {
        return state.collectAsState().value
    }

}
