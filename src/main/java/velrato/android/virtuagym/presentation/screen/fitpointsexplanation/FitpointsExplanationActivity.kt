package velrato.android.virtuagym.presentation.screen.fitpointsexplanation

import android.os.Bundle
import android.view.View
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.extensions.viewBinding
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.model.FitpointsExplanationStateProvider
import velrato.virtuagym.client.android.databinding.ActivityFitpointsExplanationBinding
import javax.inject.Inject

/**
 * Explains how fitpoints are earned. While a heart rate device can still be connected, a button
 * leads to the connection overview.
 */
class FitpointsExplanationActivity : FitnessBaseActivity() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var stateProvider: FitpointsExplanationStateProvider

    private val binding by viewBinding(ActivityFitpointsExplanationBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.activityComponent(this).inject(this)
        displayBackArrow(binding.toolbar)

        binding.connectDeviceButton.setOnClickListener {
            analyticsInteractor.trackEvent("fitpoints_explanation_connect_device")
            navigator.openConnectionOverview()
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on return from the connection overview, where a device may have been connected.
        val state = stateProvider.provideState()
        binding.connectDeviceButton.visibility = if (state.showConnectDevice) View.VISIBLE else View.GONE
    }
}
