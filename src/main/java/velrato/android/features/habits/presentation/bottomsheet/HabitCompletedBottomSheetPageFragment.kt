/*
 * Renders one page of the completed-habit sheet from a model taken from its arguments. The page
 * shows the title, the icon, a subtitle that joins a goal label with the habit name, an animated
 * streak counter and a burst of confetti. Dependencies are injected in onViewCreated, before the
 * streak lookup uses them. Without a model, nothing is bound.
 */
package velrato.android.features.habits.presentation.bottomsheet

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.RxJavaExtensionsUtils.executeAfterDelay
import velrato.android.common.extensions.hide
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.confetti.ConfettiView
import velrato.android.features.habits.R
import velrato.android.features.habits.databinding.FragmentHabitPagerBinding
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.injection.component.HabitFragmentComponent
import javax.inject.Inject

class HabitCompletedBottomSheetPageFragment @Inject constructor() : Fragment() {

    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor

    /**
     * Inflated once on first access, so onCreateView and the delayed confetti block work on the
     * same view tree.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentHabitPagerBinding.inflate(layoutInflater)
    }

    private lateinit var confettiView: ConfettiView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (CommonInjector.factory.provideForFragment(HabitFragmentComponent::class, this) as HabitFragmentComponent)
            .injectHabitCompletedBottomSheetPageFragment(this)

        // Reads the model stored under habit_dialog_page; when the arguments or that entry are
        // absent, the page keeps its layout defaults.
        val model =
            arguments?.getSerializable("habit_dialog_page") as HabitCompletedBottomSheetModel?
        model?.let {
            with(binding) {
                habitSuccessTitleTextview.setText(it.titleResId)
                habitSuccessSubtitleIconImageview.setImageResource(it.iconResId)

                // Weekly goals use the weekly label and all others the daily one, each formatted
                // with the habit name lowercased for the current locale, followed by a space and
                // the subtitle text.
                habitSuccessSubtitleTextview.text =
                    (if (it.habitCompletedBottomSheetState.isWeeklyGoal)
                        resources.getString(
                            R.string.habit_weekly_goal_completed_label,
                            resources.getString(it.habitCompletedBottomSheetState.habitType.nameResId).toLowerCase(Locale.current)
                        )
                    else
                        resources.getString(
                            R.string.habit_goal_completed_label,
                            resources.getString(it.habitCompletedBottomSheetState.habitType.nameResId).toLowerCase(Locale.current)
                        )) +
                        " " +
                        resources.getString(it.subtitleResId)

                // A missing streak counts as 0. A positive streak counts up from 0 over one
                // second, so a streak of 5 shows 0 through 5; a streak of 0 hides the count and
                // its up indicator.
                val streak = habitStreakInteractor.getHabitUserData(it.habitCompletedBottomSheetState.habitType)?.streakDataJsonModel?.currentStreak ?: 0
                if (streak > 0) {
                    ValueAnimator
                        .ofInt(0, streak)
                        .apply {
                            duration = 1000L
                            addUpdateListener {
                                val currentValue = it.animatedValue as Int
                                binding.streakCount.text = currentValue.toString()
                            }
                            start()
                        }
                } else {
                    streakCount.hide()
                    streakUpIndicator.hide()
                }

                // Runs 200 ms later and only while the fragment still has an activity; the main
                // layout's height at that moment sets the confetti view's height.
                executeAfterDelay(200L) {
                    activity?.let {
                        confettiView = ConfettiView(it.applicationContext)
                        val height = binding.habitSuccessMainlayout.height

                        confettiView.layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            height
                        )

                        // Index 0 places the confetti first among the layout's children, so it is
                        // drawn beneath them.
                        binding.habitSuccessMainlayout.addView(confettiView, INITIAL_POSITION)
                        confettiView.startConfetti(ContextCompat.getColor(requireContext(), R.color.habit_confetti_color_intense))
                    }
                }
            }
        }
    }

    companion object {
        private const val INITIAL_POSITION = 0
    }
}
