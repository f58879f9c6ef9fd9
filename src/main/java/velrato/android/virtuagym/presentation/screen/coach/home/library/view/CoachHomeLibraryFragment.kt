/*
 * Coach library tab in the bottom navigation. It hosts the library cards, implements the
 * presenter's View and tracks whether the tab is selected. Injection and the presenter's view link
 * happen in onViewCreated, so callbacks that can arrive earlier guard with isInitialized. On
 * resume and on selection it asks the presenter to recompute the screen. It logs the screen view
 * only while the tab is active, and selection also installs the toolbar.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.library.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.home.library.presenter.CoachHomeLibraryPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachHomeLibraryBinding
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class CoachHomeLibraryFragment : Fragment(), BottomNavigationItem.BottomNavItemView, CoachHomeLibraryPresenter.View {

    @Inject
    lateinit var presenter: CoachHomeLibraryPresenter
    /**
     * Assigned in onCreateView. onSelected may run before that, which is why it checks
     * isInitialized first.
     */
    lateinit var binding: FragmentCoachHomeLibraryBinding
    /**
     * False until onSelected or onReselected, and set back to false by onClicked. isActive reports
     * it to callers that gate analytics.
     */
    private var active: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentCoachHomeLibraryBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter exists only after this point, and its view must be set before
        // setScreenVisuals runs.
        Injector.obtain(this).inject(this)
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        presenter.setScreenVisuals()
        // Skips logging when resume happens on a tab that is not currently selected.
        if (presenter.view.isActive()) {
            presenter.analyticsInteractor.trackScreen(AnalyticsScreen.COACH_HOME_LIBRARY)
        }

        // All three cards are resumed here, but onPause clears subscriptions only for the workouts
        // card's presenter.
        binding.workoutsLibraryCard.resume()
        binding.videoWorkoutExploreWidget.resume()
        binding.activityLibraryCard.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.workoutsLibraryCard.presenter.subscriptions.clear()
    }

    override fun onSelected() {
        active = true

        // Needs both a binding and an attached activity. The cast means the host must be an
        // AppCompatActivity, and supportActionBar is non-null right after setSupportActionBar.
        if (::binding.isInitialized) activity?.let {
            val toolbar = binding.toolbar
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            (activity as AppCompatActivity).supportActionBar!!.setTitle(R.string.nav_coach_work)

            val scrollView = binding.scrollView
            scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(toolbar, scrollView))
        }

        if (::presenter.isInitialized) {
            // Removes every stored pref whose key starts with this prefix each time the tab is
            // selected, before the visuals are refreshed.
            VelratoAppBase.prefs.removeAllWithPrefix("selected_coach_client.")
            presenter.setScreenVisuals()
            // active was set true above. If presenter.view is this fragment, the check passes and
            // selection always logs the screen.
            if (presenter.view.isActive()) {
                presenter.analyticsInteractor.trackScreen(AnalyticsScreen.COACH_HOME_LIBRARY)
            }
        }
    }

    override fun onClicked() {
        active = false
    }

    override fun onReselected() {
        active = true
    }

    override fun setBadge(title: String) {
        // No badge for this item.
    }

    override fun showContent() {
        binding.scrollView.show()
    }

    override fun hideContent() {
        binding.scrollView.hide()
    }

    override fun isActive(): Boolean {
        return active
    }

    override fun showQuantityMessage(resourceId: Int, quantity: Int) {
        // quantity is used twice: to pick the plural form and as the format argument. For example,
        // 3 gives the "other" form with "3" inserted.
        val toastMessage = resources.getQuantityString(resourceId, quantity, quantity)
        Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show()
    }

    override fun hidePortalLockedMessage() {
        binding.portalLockedText.hide()
    }

    override fun showMaxClientsLimit(maxClientsLimit: Int) {
        binding.portalLockedText.show()
        // The limit is inserted as the format argument of max_clients_title. The text is then
        // shown in the same view that hidePortalLockedMessage hides.
        val maxClientsString = resources.getString(R.string.max_clients_title, maxClientsLimit)
        binding.portalLockedText.text = maxClientsString
    }

    override fun showTabTip() {
        val tipCardListener = object : TipCard.Listener {
            override fun onDismiss() {
                // Dismissal writes false under the same key that the presenter passes to its
                // tab-tip check in applyDefaultVisuals.
                a_2.writeBoolean(VelratoAppBase.Companion, "coach.tab_tip_coach_library_enabled", false)
            }
        }

        val title = getString(R.string.tab_tip_title_coach_library)
        val subtitle = getString(R.string.tab_tip_subtitle_coach_library)
        val tipCard = binding.tabTip
        tipCard.showCard(title, subtitle, tipCardListener)
        tipCard.showPointer()
    }
}
