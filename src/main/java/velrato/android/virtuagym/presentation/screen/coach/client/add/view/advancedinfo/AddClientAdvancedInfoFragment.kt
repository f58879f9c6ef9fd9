/*
 * Hosts the advanced client info layout as one page of a Stepstone stepper. It clears the bank
 * widget presenter's subscriptions whenever it pauses. It scrolls back to the top when bank
 * details gain focus.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo

import velrato.android.common.extensions.viewBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment

import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import velrato.virtuagym.client.android.databinding.FragmentAddClientAdvancedInfoBinding

@StabilityInferred(parameters = 0)
class AddClientAdvancedInfoFragment : Fragment(), Step {

    val binding by viewBinding(FragmentAddClientAdvancedInfoBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return binding.root
    }

    override fun onPause() {
        super.onPause()

        // Runs on every pause, not only on destroy, so whatever the bank presenter keeps in
        // subscriptions is dropped each time the page leaves the foreground.
        binding.bank.presenter.subscriptions.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.bank.bankDetailFocusListener = {
            binding.scrollView.postDelayed({
                binding.scrollView.smoothScrollTo(0, 0)
            }, 100)
        }
    }

    /**
     * Returning null tells the stepper the step is valid, so it can always move on from this page.
     */
    override fun verifyStep(): VerificationError? {
        return null
    }

    override fun onSelected() {}

    override fun onError(error: VerificationError) {}
}
