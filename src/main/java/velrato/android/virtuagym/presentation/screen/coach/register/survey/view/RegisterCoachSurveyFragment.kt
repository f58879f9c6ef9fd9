/*
 * Shows the coach registration survey and wires its buttons to the presenter's answer state. After
 * injection, onViewCreated attaches a listener to each selectable button. The client-size buttons
 * act as a single choice by unchecking the others, the two location buttons mirror each other, and
 * the goal buttons add or remove entries in a set. Every listener ends by asking the presenter to
 * re-evaluate the register button, which calls back into this fragment through the View interface.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.survey.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.postButtonUpdate
import velrato.android.common.extensions.postButtonWithValue
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyAmountOfClientsOption
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyGoalOption
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton
import velrato.virtuagym.client.android.databinding.FragmentRegisterCoachSurveyBinding
import javax.inject.Inject

class RegisterCoachSurveyFragment : Fragment(), RegisterCoachSurveyPresenter.View {

    @Inject
    lateinit var presenter: RegisterCoachSurveyPresenter

    /**
     * Inflated on first access and then reused, so onCreateView and every later binding read share
     * one view tree; NONE means no synchronization, so the first read must not race across
     * threads.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentRegisterCoachSurveyBinding.inflate(layoutInflater)
    }
    /**
     * A getter, so each read builds a new list; its order is what the zip in onViewCreated pairs
     * with the options' declaration order.
     */
    private val clientAmountButtons
        get() = listOf(
            binding.clientSize0Till3Button,
            binding.clientSize4Till10Button,
            binding.clientSize11Till20Button,
            binding.clientSize20OrMoreButton,
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to run before any listener or the presenter setup below touches the
        // lateinit presenter.
        Injector.getFragmentComponent(this).inject(this)
        // Pads the scroll view's bottom by the navigation bar height so the last controls can
        // scroll clear of it; this is skipped when the fragment has no context.
        context?.let {
            binding.scrollView.setPadding(
                binding.scrollView.paddingLeft,
                binding.scrollView.paddingTop,
                binding.scrollView.paddingRight,
                getNavigationBarHeight(it),
            )
        }

        // Each client-size listener records its own option regardless of isChecked, then unchecks
        // every other checked button in the presenter's map. For example, if 0–3 is checked and
        // 4–10 fires, only 4–10 stays checked.
        binding.clientSize0Till3Button.setOnCheckedChangeListener(object :
            SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(isChecked: Boolean) {
                presenter.selectedClientAmount = CoachSurveyAmountOfClientsOption.CLIENTS_0_TILL_3
                presenter.clientAmountButtons.forEach { (button, numberOfClients) ->
                    if (numberOfClients == presenter.selectedClientAmount) return@forEach
                    if (button.isChecked) button.setChecked(false)
                }
                presenter.updateRegisterButton()
            }
        })

        binding.clientSize4Till10Button.setOnCheckedChangeListener(object :
            SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(isChecked: Boolean) {
                presenter.selectedClientAmount = CoachSurveyAmountOfClientsOption.CLIENTS_4_TILL_10
                presenter.clientAmountButtons.forEach { (button, numberOfClients) ->
                    if (numberOfClients == presenter.selectedClientAmount) return@forEach
                    if (button.isChecked) button.setChecked(false)
                }
                presenter.updateRegisterButton()
            }
        })

        binding.clientSize11Till20Button.setOnCheckedChangeListener(object :
            SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(isChecked: Boolean) {
                presenter.selectedClientAmount = CoachSurveyAmountOfClientsOption.CLIENTS_11_TILL_20
                presenter.clientAmountButtons.forEach { (button, numberOfClients) ->
                    if (numberOfClients == presenter.selectedClientAmount) return@forEach
                    if (button.isChecked) button.setChecked(false)
                }
                presenter.updateRegisterButton()
            }
        })

        binding.clientSize20OrMoreButton.setOnCheckedChangeListener(object :
            SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(isChecked: Boolean) {
                presenter.selectedClientAmount = CoachSurveyAmountOfClientsOption.CLIENTS_MORE_THAN_20
                presenter.clientAmountButtons.forEach { (button, numberOfClients) ->
                    if (numberOfClients == presenter.selectedClientAmount) return@forEach
                    if (button.isChecked) button.setChecked(false)
                }
                presenter.updateRegisterButton()
            }
        })

        // Whichever location button fires sets the answer, then goes through the presenter's view,
        // which is this fragment, to check that button and uncheck its partner.
        binding.hasPhysicalLocationButton.setOnCheckedChangeListener(object :
            SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(isChecked: Boolean) {
                presenter.hasPhysicalLocation = true
                presenter.view.setPhysicalLocationSelected(true)
                presenter.updateRegisterButton()
            }
        })
        binding.noPhysicalLocationButton.setOnCheckedChangeListener(object :
            SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(isChecked: Boolean) {
                presenter.hasPhysicalLocation = false
                presenter.view.setPhysicalLocationSelected(false)
                presenter.updateRegisterButton()
            }
        })

        // Goal buttons are independent toggles, so any number can be chosen, but at least one is
        // needed before registering is enabled.
        binding.exerciseCoachingButton.bindGoalButton(CoachSurveyGoalOption.EXERCISE_COACHING)
        binding.nutritionCoachingButton.bindGoalButton(CoachSurveyGoalOption.NUTRITION_COACHING)
        binding.progressTrackingButton.bindGoalButton(CoachSurveyGoalOption.PROGRESS_TRACKING)
        binding.clientCommunicationButton.bindGoalButton(CoachSurveyGoalOption.CLIENT_COMMUNICATION)
        binding.schedulingButton.bindGoalButton(CoachSurveyGoalOption.SCHEDULING)
        binding.paymentsButton.bindGoalButton(CoachSurveyGoalOption.PAYMENTS)

        binding.registerButton.setOnClickListener(ActivityScreenClickListener(this, 22))

        // Presenter wiring comes last because view must be set before updateRegisterButton. On a
        // fresh presenter nothing is answered yet, so this first call disables the button.
        presenter.view = this
        // zip pairs buttons and options by position and drops any extras, so the four buttons must
        // stay in the same order as the option constants.
        presenter.clientAmountButtons = clientAmountButtons.zip(CoachSurveyAmountOfClientsOption.values()).toMap()
        presenter.updateRegisterButton()
    }

    override fun enableRegisterButton() {
        binding.registerButton.postButtonWithValue(null)
    }

    override fun disableRegisterButton() {
        binding.registerButton.postButtonUpdate()
    }

    /**
     * Sets both buttons in one step so the two location answers never show as checked together.
     */
    override fun setPhysicalLocationSelected(checked: Boolean) {
        binding.hasPhysicalLocationButton.setChecked(checked)
        binding.noPhysicalLocationButton.setChecked(!checked)
    }

    /**
     * An extension, so each goal button is bound with one call. Its listener adds the option when
     * checked and removes it when unchecked, and because the store is a set, repeated adds are
     * harmless.
     */
    private fun SelectableOutlinedImageButton.bindGoalButton(selectedGoalOption: CoachSurveyGoalOption) {
        setOnCheckedChangeListener(object : SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(isChecked: Boolean) {
                if (isChecked) {
                    presenter.selectedGoals.add(selectedGoalOption)
                } else {
                    presenter.selectedGoals.remove(selectedGoalOption)
                }
                presenter.updateRegisterButton()
            }
        })
    }

    companion object {
        fun newInstance() = RegisterCoachSurveyFragment()
    }
}
