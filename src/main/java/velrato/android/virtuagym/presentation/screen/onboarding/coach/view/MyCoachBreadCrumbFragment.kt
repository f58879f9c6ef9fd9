/*
 * Shows the coach-selection step of the onboarding breadcrumb flow. Dependencies are injected in
 * onCreate. onViewCreated inflates the layout into the breadcrumb content area, shifts the coach
 * selector below the navigation bar and registers this fragment as the presenter's view. onResume
 * then logs screen views and asks the selector to load coaches, relying on binding and
 * presenter.view already being set by onViewCreated.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.coach.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.coach.presenter.MyCoachBreadCrumbPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentIntakeSelectCoachBinding
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class MyCoachBreadCrumbFragment : BreadCrumbFragment(), MyCoachBreadCrumbPresenter.View {

    /**
     * Assigned only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentIntakeSelectCoachBinding

    @Inject
    lateinit var presenter: MyCoachBreadCrumbPresenter

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_SELECT_COACH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so presenter and analyticsInteractor exist before onViewCreated
        // and onResume read them.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onResume() {
        super.onResume()
        analyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_SELECT_COACH)
        // The second event is logged only when the presenter has a view attached (set in
        // onViewCreated) and that view reports itself resumed.
        if (presenter.view?.isResumed() == true) {
            presenter.analyticsInteractor.logScreenView(AnalyticsScreen.FITNESS_ONBOARDING_COACH_SELECT)
        }
        binding.coachSelectorView.triggerCoachLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(R.string.headline_create_account_intake_pt_selection)
        binding = FragmentIntakeSelectCoachBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        val navigationBar = activity?.findViewById<View>(R.id.terra_breadcrumb_nav_bar)
        // Posting defers the read until after layout, so height is the measured value rather than
        // 0.
        navigationBar?.post {
            // Offsets the coach selector by the height of the navigation bar
            binding.coachSelectorView.translationY = navigationBar.height.toFloat()
        }
        presenter.view = this
    }

    override fun getBreadCrumbListener(): BreadCrumbFragment.Listener? = listener

    override fun initializeViews() {
        // The guard avoids a throw if this runs before injection; the call then goes through the
        // presenter's view, which is this fragment, back to its own breadcrumb listener.
        if (::presenter.isInitialized) {
            presenter.view?.getBreadCrumbListener()?.onBackClicked()
        }
    }

    override fun setupPresenter() {
        // Intentionally left empty.
    }

    companion object
}
