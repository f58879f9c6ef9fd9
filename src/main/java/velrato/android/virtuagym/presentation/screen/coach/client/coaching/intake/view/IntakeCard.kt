/*
 * Shows a read-only summary of a client's intake on a card: the main goal, an optional description
 * and whether the questionnaire is mandatory. As another IntakePresenter.View, it is filled by the
 * same presenter calls that drive the edit screen, with the spinner callbacks left empty. Editing
 * is handed to the hosting CoachClientDetailActivity through the card's action button. clearData
 * resets the goal area before asking the presenter to reload.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.addMainGoalText
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetIntakeCardBinding
import javax.inject.Inject

class IntakeCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), IntakePresenter.View {

    @Inject
    lateinit var presenter: IntakePresenter

    override fun isEditable(): Boolean {
        return true
    }

    /**
     * The card has no spinner, so it reports -1 for no selection.
     */
    override fun getSelectedGoalPosition(): Int {
        return -1
    }

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    /**
     * Assigned in inflateLayout; any view callback before that throws because the field is
     * lateinit.
     */
    lateinit var binding: WidgetIntakeCardBinding

    override fun onAttached() {
    }

    override fun inflateLayout() {
        binding = WidgetIntakeCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        setActionButton(
            resources.getString(R.string.edit),
            this::onEditIntake
        )
        title = resources.getString(R.string.intake_edit_title)

        // Starts in the "no" state until the presenter reports otherwise.
        setMandatoryQuestionnaire(false)

        // Needs the presenter already injected, since reading the lateinit field before injection
        // throws.
        presenter.view = this
    }

    /** Reloads the client's intake, after a sync or when the coaching tab shows again. */
    fun clearData() {
        // Resetting first means a client without a main goal shows the no-goal placeholder rather
        // than stale text from an earlier load.
        clearMainGoalText()
        presenter.onViewResumed()
    }

    override fun showMandatoryQuestionnaire() {
        show(binding.formsLabel)
        show(binding.mandatoryIntakeLabel)
        show(binding.mandatoryIntakeValue)
    }

    override fun setGoalOptions(goalOptions: List<Goal>) {
        // Not needed in this view - just for the edit screen
    }

    override fun setMainGoalDescription(description: String?) {
        // Null and empty both hide the field, so no blank gap is left.
        if (description.isNullOrEmpty()) {
            hide(binding.mainGoalDescription)
        } else {
            binding.mainGoalDescription.text = description
            show(binding.mainGoalDescription)
        }
    }

    override fun setMainGoalText(text: String) {
        hide(binding.mainGoalNoGoal)
        // Removing old children first keeps repeated calls from stacking goal texts.
        binding.mainGoalHolder.removeAllViews()
        addMainGoalText(binding.mainGoalHolder, text)
        // The description is then pinned below the holder, because the no-goal label it was
        // anchored to is now hidden.
        show(binding.mainGoalHolder)
        (binding.mainGoalDescription.layoutParams as ConstraintLayout.LayoutParams).topToBottom = R.id.main_goal_holder
    }

    override fun setMandatoryQuestionnaire(isSet: Boolean) {
        if (isSet) {
            val mandatoryText = resources.getString(R.string.yes)
            binding.mandatoryIntakeValue.text = mandatoryText
            // Yes is shown in green and no in light black.
            binding.mandatoryIntakeValue.setTextColor(resources.getColor(R.color.medium_green))
        } else {
            val mandatoryText = resources.getString(R.string.no)
            binding.mandatoryIntakeValue.text = mandatoryText
            binding.mandatoryIntakeValue.setTextColor(resources.getColor(R.color.light_black))
        }
    }

    override fun setSelectedMainGoal(position: Int) {
        // Not needed in this view - just for the edit screen
    }

    override fun clearMainGoalText() {
        hide(binding.mainGoalHolder)
        // Mirrors setMainGoalText so the description always sits under whichever of the two views
        // is visible.
        show(binding.mainGoalNoGoal)
        (binding.mainGoalDescription.layoutParams as ConstraintLayout.LayoutParams).topToBottom = R.id.main_goal_no_goal
    }

    private fun onEditIntake(view: View?) {
        // Only this activity can open the editor; if the card is hosted anywhere else, pressing
        // edit throws.
        if (context is CoachClientDetailActivity) {
            (context as CoachClientDetailActivity).editIntake()
        } else {
            throw IllegalArgumentException("The coach client detail activity should own the intake card")
        }
    }
}
