package velrato.android.virtuagym.presentation.screen.onboarding.healthconnect.view

import androidx.fragment.app.Fragment
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.OnboardingPresenter
import javax.inject.Inject

/**
 * The intake page that asks for Health Connect access. CallbackDispatcher hands it the
 * permission result: on a grant it switches the connection on and the onboarding moves on.
 */
class HealthConnectIntakeFragment : Fragment() {

    @Inject
    lateinit var healthConnect: HealthConnect

    @Inject
    lateinit var presenter: OnboardingPresenter
}
