/*
 * Attaches the body composition fragment to a FragmentContainerView, and is used as a
 * (FragmentContainerView) -> Unit function. It commits a replace transaction tagged with the
 * fragment's simple class name unless a fragment with that tag is already added. It then adds a
 * global layout listener built from the container, the manager and the fragment.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager

import velrato.android.features.progress.R
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment

internal class BodyCompositionFragmentAttacher(
    private val fragmentManager: FragmentManager,
    private val fragment: BodyCompositionFragment
) : (FragmentContainerView) -> Unit {

    private val containerId = R.id.body_composition_fragment_container

    override fun invoke(container: FragmentContainerView) {

        // Attach fragment to container
        if (fragmentManager.findFragmentByTag(fragment.javaClass.simpleName)?.isAdded != true) {
            // The check is isAdded != true, so a fragment found by tag but not currently added is
            // replaced again. The transaction targets the resource id, not the id of the passed
            // container.
            fragmentManager.beginTransaction()
                .replace(containerId, fragment, fragment.javaClass.simpleName)
                .commit()
        }

        // A new listener instance is added on every call, even when the transaction above was
        // skipped.
        container.viewTreeObserver.addOnGlobalLayoutListener(
            DetachFragmentOnLayoutListener(container, fragmentManager, fragment)
        )
    }
}
