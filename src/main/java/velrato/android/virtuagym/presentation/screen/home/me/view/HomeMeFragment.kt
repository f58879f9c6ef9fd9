package velrato.android.virtuagym.presentation.screen.home.me.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.virtuagym.client.android.databinding.FragmentHomeMeBinding

/**
 * The me tab: the member's club and connected devices. A page asked for through the home intent
 * (such as ACHIEVEMENTS with an achievement id) is kept until the view exists.
 */
class HomeMeFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    companion object {
        const val PAGE_ACHIEVEMENTS = "ACHIEVEMENTS"
    }

    private var binding: FragmentHomeMeBinding? = null

    var requestedPage: String? = null
        private set

    var requestedAchievementId: Long = -1L
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentHomeMeBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Opens a page of this tab; an achievement id of -1 means no single achievement.
     */
    fun openPage(page: String, achievementId: Long) {
        requestedPage = page
        requestedAchievementId = achievementId
        binding?.scrollView?.scrollTo(0, 0)
    }

    override fun onSelected() {
    }

    override fun onReselected() {
        binding?.scrollView?.smoothScrollTo(0, 0)
    }

    override fun setBadge(title: String) {
    }

    override fun onClicked() {
    }
}
