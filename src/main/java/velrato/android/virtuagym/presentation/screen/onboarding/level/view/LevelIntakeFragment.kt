/*
 * Lets the user pick a training difficulty on a slider during onboarding and saves it as an int
 * preference. onViewCreated seeds the slider from the stored difficulty (beginner if none); user
 * drags reach selectLevel through LevelSliderListener, and initializeViews stores the final
 * choice.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.level.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentIntakeLevelBinding
import javax.inject.Inject

class LevelIntakeFragment : BreadCrumbFragment() {

    lateinit var binding: FragmentIntakeLevelBinding

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_LEVEL
    }

    override fun initializeViews() {
        // The slider value is used as an index into Difficulty.values(), so slider positions
        // follow enum declaration order.
        val level = Difficulty.values()[binding.slider.value.toInt()]
        VelratoAppBase.prefs.putInt(level.id, "intake_selected_level")
        listener?.onBackClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before userDetails is read below, since an unset lateinit field
        // throws.
        Injector.getFragmentComponent(this).inject(this)

        setTitle(R.string.intro_level_header)
        binding = FragmentIntakeLevelBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        val level = userDetails.getSelectedDifficulty() ?: Difficulty.BEGINNER
        // This is set before the change listener is attached, so selectLevel is called directly to
        // draw the starting state.
        binding.slider.value = level.id.toFloat()
        selectLevel(level.id)
        binding.slider.addOnChangeListener(LevelSliderListener(this))
    }

    fun selectLevel(level: Int) {
        val levelEnum = Difficulty.values()[level]

        // The two weights always sum to 5; level 2 gives 3 filled parts and 2 empty ones, so the
        // filled bar spans three fifths of the row.
        val filledWeight = level + 1
        val emptyWeight = 5 - filledWeight

        binding.filledLevelContainer.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, filledWeight.toFloat())
        binding.emptyLevelContainer.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, emptyWeight.toFloat())

        binding.levelTextView.setText(levelEnum.titleResId)
        binding.levelDescription.setText(levelEnum.descriptionResId)
    }

    override fun setupPresenter() {}

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so each return to the screen is tracked again.
        analyticsInteractor.trackScreen(AnalyticsScreen.INTAKE_LEVEL)
    }

    companion object {
        const val START_LEVEL = 0
    }
}
