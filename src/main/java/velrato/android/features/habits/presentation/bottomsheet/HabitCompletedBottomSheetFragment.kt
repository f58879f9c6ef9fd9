/*
 * Shows a bottom sheet that celebrates completed habit goals, with one pager page per habit. The
 * caller sets the state list first. onViewCreated then injects dependencies, builds a serializable
 * page model from each state, logs one goal-achieved analytics event per state and passes the
 * models to the pager adapter. The sheet background takes the color of the page on screen, both at
 * setup and on every page change. The page indicator appears only when there are two or more
 * pages.
 */
package velrato.android.features.habits.presentation.bottomsheet

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.habits.R
import velrato.android.features.habits.databinding.DialogHabitGoalConfirmationBinding
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.injection.component.HabitFragmentComponent
import javax.inject.Inject

class HabitCompletedBottomSheetFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor

    /**
     * Inflated once on first access and reused afterwards, so onCreateView and all later reads see
     * the same views.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        DialogHabitGoalConfirmationBinding.inflate(layoutInflater)
    }

    /**
     * Must be assigned before onViewCreated runs, or reading it throws; its order sets the page
     * order, the analytics order and the starting color.
     */
    lateinit var habitCompletedBottomSheetStateList: List<HabitCompletedBottomSheetState>

    private lateinit var habitCompletedBottomSheetPagerAdapter: HabitCompletedBottomSheetPagerAdapter

    /**
     * Recolors the second and third background layers with the page's color; mutate keeps the
     * change off other drawables sharing that state, and a background or layer of another type
     * casts to null and stays unchanged.
     */
    private fun tintBackground(model: HabitCompletedBottomSheetModel) {
        val layerDrawable = binding.bottomSheet.background as? LayerDrawable
        val shape1 = layerDrawable?.getDrawable(1)?.mutate() as? GradientDrawable
        val shape2 = layerDrawable?.getDrawable(2)?.mutate() as? GradientDrawable
        shape1?.setColor(ContextCompat.getColor(requireContext(), model.colorResId))
        shape2?.setColor(ContextCompat.getColor(requireContext(), model.colorResId))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply { configure() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // A recreated dialog is not shown again
            dismissAllowingStateLoss()
            return
        }

        (CommonInjector.factory.provideForFragment(HabitFragmentComponent::class, this) as HabitFragmentComponent)
            .injectHabitCompletedBottomSheetFragment(this)

        // Injection above must happen first because the streak lookup and analytics below use the
        // injected interactors; on restore, the early return skips all of it.
        val habitCompletedBottomSheetModelList = arrayListOf<HabitCompletedBottomSheetModel>()

        habitCompletedBottomSheetStateList.forEach { state ->
            habitCompletedBottomSheetModelList.add(
                HabitCompletedBottomSheetModel().apply {
                    this.habitCompletedBottomSheetState = state
                    titleResId =
                        state.titleResId
                    subtitleResId =
                        state.subtitleResId
                    iconResId =
                        state.habitType.completedIconResId
                    colorResId =
                        state.habitType.colorResId
                }
            )

            val habitType = state.habitType
            val source = if (habitType.isWeeklyHabit) "weekly_habit" else "daily_habit"
            val streak = habitStreakInteractor.getHabitUserData(habitType)?.streakDataJsonModel?.currentStreak

            // The streak is sent as text; when no user data or streak exists, the value is null
            // and goes out as the text null.
            val actionItemAnalyticsParameter = streak.toString()
            // One event is sent per state, so three completed habits log three goal-achieved
            // events, each carrying the habit's technical value, its streak and its source.
            AnalyticsParameterBuilder(null)
                .apply {
                    add(
                        AnalyticsParameterEvent.CONTENT_TYPE,
                        habitType.technicalValue
                    )
                    add(
                        AnalyticsParameterEvent.DURATION,
                        actionItemAnalyticsParameter
                    )
                    add(
                        AnalyticsParameterEvent.SOURCE,
                        source
                    )
                }
                .run {
                    analyticsInteractor.trackEvent(
                        AnalyticsEvent.ACTION_HABIT_GOAL_ACHIEVED,
                        this
                    )
                }
        }

        // The adapter receives the same list that the page listener indexes, so pager position n
        // and model n are the same habit.
        habitCompletedBottomSheetPagerAdapter = HabitCompletedBottomSheetPagerAdapter(
            childFragmentManager,
            habitCompletedBottomSheetModelList
        )

        binding.viewPager.adapter = habitCompletedBottomSheetPagerAdapter
        // Tints the sheet for the first page here, because ViewPager does not call onPageSelected
        // for the initial page; an empty list leaves the background as it is.
        habitCompletedBottomSheetModelList.firstOrNull()?.let { tintBackground(it) }

        // A single page hides the indicator; two or more bind it to the pager, start it on page 0
        // and give its stroke and fill the same color.
        if (habitCompletedBottomSheetModelList.size > 1) {
            binding.indicator.setViewPager(binding.viewPager)
            binding.indicator.currentItem = INITIAL_PAGE_INDEX
            binding.indicator.strokeColor = ContextCompat.getColor(requireContext(), R.color.bella)
            binding.indicator.fillColor = ContextCompat.getColor(requireContext(), R.color.bella)
            binding.indicator.show()
        } else {
            binding.indicator.hide()
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // ignored
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // ignored
            }

            // Retints the sheet for the selected page; for example, swiping to position 1 applies
            // the second model's color.
            override fun onPageSelected(position: Int) {
                val habitCompletedBottomSheetPageModel =
                    habitCompletedBottomSheetModelList[position]
                tintBackground(habitCompletedBottomSheetPageModel)
            }
        })

        super.onViewCreated(view, null)
    }

    companion object {
        const val INITIAL_PAGE_INDEX = 0
    }
}
