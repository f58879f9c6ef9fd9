/*
 * onCreate sets the layout, injects, and hands itself to the presenter as view. Only then does it
 * ask for the habits, which come back through showHabits. The start button forwards to the
 * presenter, which can end the screen through close.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.habit.view

import android.os.Bundle
import android.widget.ArrayAdapter
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter.HabitIntakePresenter
import velrato.virtuagym.client.android.databinding.ActivityIntakeHabitBinding
import javax.inject.Inject

/** The intake step that shows the habits the member starts with, and starts the plan. */
class HabitIntakeActivity : BaseActivity(), HabitIntakePresenter.View {

    @Inject
    lateinit var presenter: HabitIntakePresenter

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityIntakeHabitBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.activityComponent(this).inject(this)
        // view must be set before loadHabits, since the presenter reports its result through it.
        presenter.view = this
        binding.getStartedButton.setOnClickListener { presenter.onGetStartedClicked() }
        presenter.loadHabits()
    }

    override fun showHabits(weeks: List<HabitWeek>) {
        // Each call builds a fresh adapter that fills only text1 of each row. That text is the
        // habit type's name joined to the habit's summary by a middle dot, so a type named Walk
        // with summary "3x per week" shows as "Walk · 3x per week".
        binding.list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_2, android.R.id.text1,
            weeks.map { getString(it.habit.habitType.nameResId) + " · " + it.habit.getSummaryText(this) })
    }

    override fun close() {
        finish()
    }
}
