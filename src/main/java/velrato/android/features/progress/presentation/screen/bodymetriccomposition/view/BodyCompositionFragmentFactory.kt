/*
 * Builds the container view for the body composition fragment, and is used as a (Context) -> View
 * function. The view gets a fixed resource id, and a replace transaction places the fragment into
 * it. The transaction runs only when the manager holds no fragment under the fragment's simple
 * class name.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager

import velrato.android.features.progress.R
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment

internal class BodyCompositionFragmentFactory(
    private val fragmentManager: FragmentManager,
    private val fragment: BodyCompositionFragment
) : (Context) -> View {

    private val containerId = R.id.body_composition_fragment_container

    override fun invoke(context: Context): FragmentContainerView {
        return FragmentContainerView(context).apply {
            // The replace below reads this id, so it must be set first.
            id = containerId

            // Unlike the attacher, this checks only that the tag is absent, not whether the
            // fragment is added.
            if (fragmentManager.findFragmentByTag(fragment.javaClass.simpleName) == null) {
                fragmentManager.beginTransaction()
                    .replace(id, fragment, fragment.javaClass.simpleName)
                    .commit()
            }
        }
    }
}
