package velrato.android.virtuagym.presentation.screen.home.overview.view

import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem

/**
 * An empty placeholder [Fragment] for an item of the bottom navigation.
 */

class HomeEmptyFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    companion object {}

    /**
     * Every callback here is a no-op, so selecting, reselecting, clicking or setting a badge on
     * this tab changes nothing on screen.
     */
    override fun onSelected() {
        // Not implemented yet.
    }

    override fun onReselected() {
        // Not implemented yet.
    }

    override fun setBadge(title: String) {
        // Not implemented yet.
    }

    override fun onClicked() {
        // Not implemented yet.
    }

}
