/*
 * Shows a title and subtitle that the caller sets as properties before the view is created, and
 * keeps both across state restoration through the saved bundle.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.virtuagym.client.android.databinding.FragmentWelcomeTextBinding

class WelcomeTextFragment : Fragment() {

    /**
     * Inflated once, on first access, from the fragment's own inflater and without locking, so it
     * must only be used from one thread; the inflater and container passed to onCreateView go
     * unused.
     */
    private val binding: FragmentWelcomeTextBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentWelcomeTextBinding.inflate(layoutInflater)
    }

    var title: String = ""
    var subtitle: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let {
            // The current value is the default, so a bundle missing a key keeps whatever the
            // caller set.
            title = it.getString("title", title)
            subtitle = it.getString("subtitle", subtitle)
        }

        binding.titleTextView.text = title
        binding.subtitleTextView.text = subtitle
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("subtitle", subtitle)
    }
}
