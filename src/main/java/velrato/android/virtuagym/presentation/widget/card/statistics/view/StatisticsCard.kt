/*
 * Shows a card of activity totals (calories burned, fitness points, minutes of exercise and
 * distance) as the passive view of StatisticsCardPresenter. After dependencies are injected,
 * initView inflates the layout and registers the card with the presenter. loadStatistics then
 * hands control to the presenter, which calls back the setters and the loader, error and
 * empty-state methods.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetActivityTotalStatisticsBinding
import javax.inject.Inject

class StatisticsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs),
    StatisticsCardPresenter.StatisticsView {

    @Inject
    lateinit var presenter: StatisticsCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Assigned only in initView, and every view callback reads it, so calling any callback before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: WidgetActivityTotalStatisticsBinding

    override fun showErrorMessage(message: String) {
        binding.errorMessage.text = message
        binding.errorMessage.visibility = VISIBLE
    }

    override fun showLoader() {
        binding.loader.show()
        // The content is made invisible rather than gone, so it keeps its layout space while the
        // loader is visible.
        binding.statisticsContent.setInvisible()
    }

    override fun showLoadedStatistics() {
        binding.errorMessage.hide()
    }

    override fun clearValues() {
        // Blanks all four value fields, so numbers from an earlier load do not stay on screen.
        binding.caloriesBurned.text = ""
        binding.fitnessPoints.text = ""
        binding.minutesOfExercise.text = ""
        binding.totalTraveled.text = ""
    }

    override fun showEmptyState() {
        // Reveals the content area that showLoader hid, with the value fields as last set, for
        // example blank after clearValues.
        binding.statisticsContent.show()
    }

    override fun hide() {
        visibility = View.GONE
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    override fun isFeatureLocked(): Boolean {
        // A demo user is always locked, and any other user is locked unless
        // canHaveAccessToAnalytics returns true.
        return userDetails.isDemoUser() || !userDetails.canHaveAccessToAnalytics()
    }

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initView() {
        // Inflated with no parent, so the root is attached only by the setContentView call that
        // follows.
        binding = WidgetActivityTotalStatisticsBinding.inflate(LayoutInflater.from(context), null, false)
        setContentView(binding.root)
        setTitle(resources.getString(R.string.activity))
        // This reads the injected presenter, so injectDependencies must already have run.
        presenter.view = this
    }

    override fun loadStatistics() {
        presenter.updateView()
    }

    override fun setCaloriesBurned(valueText: String) {
        binding.caloriesBurned.text = valueText
    }

    override fun setFitnessPoints(valueText: String) {
        binding.fitnessPoints.text = valueText
    }

    override fun setMinutesOfExercise(valueText: String) {
        binding.minutesOfExercise.text = valueText
    }

    override fun setTotalTraveled(valueText: String) {
        binding.totalTraveled.text = valueText
    }

    override fun setTotalTraveledLabelText(stringResId: Int) {
        binding.totalTraveledLabel.setText(stringResId)
    }

    override fun show() {
        visibility = View.VISIBLE
    }
}
