/*
 * Shows open-ended habits as a titled card list with a View all action, or a promotion when there
 * are none. Dependencies are injected in setupViews. onShown inflates the layout, builds the
 * adapter and its click routing, and then attaches itself to the presenter. updateContent asks the
 * presenter to load, and the presenter answers through showHabits. shouldShowContent hides the
 * whole card when the club has habits disabled.
 */
package velrato.android.features.habits.presentation.widget.selvanix.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.capitalize
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.features.habits.R
import velrato.android.features.habits.databinding.WidgetSelvaNixBinding
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.habits.presentation.widget.habitcard.HabitCardWidget
import velrato.android.features.habits.presentation.widget.selvanix.presenter.SelvaNixWidgetPresenter
import javax.inject.Inject

class SelvaNixWidget : ContentBaseWidget, SelvaNixWidgetPresenter.View {

    @Inject
    lateinit var presenter: SelvaNixWidgetPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var primaryColor: PrimaryColor

    private lateinit var adapter: HabitCardAdapter

    private lateinit var binding: WidgetSelvaNixBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Fills the lateinit presenter, clubFeatures and primaryColor fields, so it must run before
     * any of them is read.
     */
    override fun setupViews() {
        (CommonInjector.factory.provideForView(HabitViewComponent::class, this) as HabitViewComponent).injectSelvaNixWidget(this)
    }

    override fun updateContent() {
        presenter.loadHabits()
    }

    override fun onShown() {
        binding = WidgetSelvaNixBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        removeContentPadding()
        setTitle(resources.getString(R.string.habits).capitalize())

        adapter = HabitCardAdapter(object : HabitCardWidget.OnHabitClickListener {
            override fun onHabitClick(habit: Habit) {
                // Habits with no end go to their detail screen; any other habit goes to settings,
                // subject to the pro check below.
                if (habit.hasNoEnd()) {
                    presenter.navigator.openHabitDetail(habit)
                } else {
                    // Pro habits are only available to users with pro access
                    if (habit.isPro && !presenter.userDetails.hasProAccess()) {
                        (presenter.navigator.habitsNavigator as IProNavigator).openProPage()
                    } else {
                        presenter.navigator.openHabitSettings(habit)
                    }
                }
            }
        })
        binding.recyclerView.adapter = adapter

        setTopActionRes(R.string.view_all) { openHabits() }

        // Attached last, after the adapter exists, because showHabits writes into the adapter.
        presenter.view = this
    }

    override fun shouldShowContent() = clubFeatures.isHabitsEnabled()

    private fun openHabits() {
        presenter.navigator.habitsNavigator.openHabits()
    }

    override fun showHabits(habits: List<Habit>) {
        // For example, if every habit has an end, the presenter's filter leaves nothing and the
        // promotion is shown; its action opens the full habit list like View all.
        if (habits.isEmpty()) {
            showPromotion(
                R.drawable.illustration_image_habits_ranking,
                R.string.widget_habits_header_title,
                { openHabits() },
                true
            )
        } else {
            adapter.habits = habits
            // The whole list is swapped, so every visible row is rebound.
            adapter.notifyDataSetChanged()
            showContent()
        }
    }
}
