/*
 * Hosts a full-screen form where a coach edits a client's intake: a main goal picked from a
 * spinner, a free-text goal description and, when the presenter asks for it, a
 * mandatory-questionnaire checkbox. User input goes into IntakePresenter: description text on
 * every edit, checkbox toggles, and save from the toolbar menu. The presenter pushes loaded data
 * back through the IntakePresenter.View callbacks. It is injected and bound as the view in
 * onCreate, reloads on each resume through onViewResumed, and has its subscriptions cleared on
 * pause.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityEditIntakeInfoBinding
import javax.inject.Inject

class EditIntakeActivity : BaseActivity(), IntakePresenter.View {

    @Inject
    lateinit var presenter: IntakePresenter

    /**
     * Inflated lazily on first access without locking, which is sound only while just the main
     * thread reads it; setContentView in onCreate is that first access.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEditIntakeInfoBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Injection must come before any use of presenter below, since reading the lateinit field
        // earlier throws.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        binding.toolbar.setTitle(R.string.intake_edit_title)

        binding.scrollView.setOnScrollChangeListener(
            ToolbarElevationScrollListener(
                binding.toolbar,
                binding.scrollView
            )
        )
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        binding.mainGoalDescription.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Every edit is copied into the presenter, so whatever is saved matches the
                    // field's current text.
                    presenter.mainGoalExtraText = s.toString()
                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            }
        )
        // Bound here so the view is in place before onResume triggers onViewResumed.
        presenter.view = this
        presenter.shouldTrackScreen = true
    }

    override fun showMandatoryQuestionnaire() {
        binding.mandatoryCheckBox.visibility = View.VISIBLE
        binding.mandatoryLabel.visibility = View.VISIBLE

        // Toggles reach the presenter only after this call has attached the listener.
        binding.mandatoryCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.onIsQuestionnaireMandatoryChanged(isChecked)
        }
    }

    override fun getSelectedGoalPosition(): Int {
        return binding.goalSpinner.selectedItemPosition
    }

    override fun clearMainGoalText() {
        // No functionality needed
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_save)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            presenter.onSaveButtonPressed()
            return true
        }
        // The cancel/Up button acts as back, leaving without calling the presenter's save.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Dropping subscriptions stops pending results from reaching the view while paused;
        // onResume loads again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
    }

    override fun setGoalOptions(goalOptions: List<Goal>) {
        // Build a spinner based on the list of options
        val goalOptionsStrings = goalOptions.map { it.name }.toMutableList()
        // Add the 'no goal' to the options
        val emptyObject = getString(R.string.goals_main_goal_choose)
        // The placeholder at index 0 shifts every goal down by one: goals [A, B] show as [choose,
        // A, B], so picking B gives position 2, and setSelectedMainGoal and
        // getSelectedGoalPosition work in these shifted positions.
        goalOptionsStrings.add(0, emptyObject)
        val spinnerAdapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            goalOptionsStrings
        )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.goalSpinner.adapter = spinnerAdapter
    }

    override fun setMainGoalDescription(description: String?) {
        binding.mainGoalDescription.setText(description)
    }

    override fun setMainGoalText(text: String) {
    }

    override fun setMandatoryQuestionnaire(isSet: Boolean) {
        binding.mandatoryCheckBox.isChecked = isSet
        // Skips the check animation so a value set from loaded data appears at once.
        binding.mandatoryCheckBox.jumpDrawablesToCurrentState()
    }

    override fun setSelectedMainGoal(position: Int) {
        binding.goalSpinner.setSelection(position)
    }

    companion object
}
