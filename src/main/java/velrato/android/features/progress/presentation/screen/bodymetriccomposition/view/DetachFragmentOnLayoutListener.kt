/*
 * Listens for global layout passes and removes the given body composition fragment once the
 * container view has lost its window.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager

import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment

class DetachFragmentOnLayoutListener(
    private val view: FragmentContainerView,
    private val fragmentManager: FragmentManager,
    private val bodyCompositionFragment: BodyCompositionFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // This check runs on every layout pass. The remove transaction is committed only when
        // windowToken is null, which means the view is no longer attached to a window.
        if (view.windowToken == null) {
            fragmentManager.beginTransaction()
                .remove(bodyCompositionFragment)
                .commit()
        }
    }
}
