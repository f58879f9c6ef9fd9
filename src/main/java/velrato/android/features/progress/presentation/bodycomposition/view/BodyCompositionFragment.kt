/*
 * Shows the body composition screen: a pie chart with a callout for the selected slice, an
 * animated water circle and a list of metrics. The fragment is the presenter's view, so the
 * presenter pushes data in through the show and set methods. Chart and list callbacks write the
 * selection back into the presenter. Dependencies are injected in onCreate, and onViewCreated
 * attaches the fragment as presenter.view. After that, each onResume starts the presenter and each
 * onPause stops it.
 */
package velrato.android.features.progress.presentation.bodycomposition.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.highlight.Highlight
import velrato.androd.features.progress.R
import velrato.androd.features.progress.databinding.FragmentBodyCompositionBinding
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.widget.percentagecircle.PercentageCircle
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.android.features.progress.presentation.bodycomposition.presenter.BodyCompositionPresenter
import velrato.android.features.progress.presentation.bodycomposition.view.list.BodyCompositionListAdapter
import velrato.android.features.progress.presentation.bodycomposition.view.list.BodyCompositionListViewHolder
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.widget.bodycomposition.BodyCompositionChartListener
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
open class BodyCompositionFragment :
    Fragment(),
    BodyCompositionPresenter.BodyCompositionView {

    @Inject
    lateinit var presenter: BodyCompositionPresenter

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The delegate inflates the layout, and onCreateView hands back its root.
     */
    val binding: FragmentBodyCompositionBinding by viewBinding(FragmentBodyCompositionBinding::inflate)

    /**
     * Open, so a subclass can replace how presenter and userDetails are filled. It must run before
     * either lateinit field is read.
     */
    open fun injectDependencies() {
        InjectorProgress.getComponent(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.logButton.setOnClickListener {
            // Logging starts at the weight, the value the other body composition shares rest on.
            (activity as? BodyMetricCompositionActivity)?.navigator?.openLogScreen(BodyCompositionInteractor.TYPE_WEIGHT, null)
        }
        // The click goes through presenter.view, so it depends on the assignment below having
        // happened.
        binding.actionButton.setThrottledClickListener {
            presenter.view.hideLoading()
        }
        // The inset padding goes on the action button only when the user cannot log with a scale.
        if (!userDetails.canLogWithScale()) {
            binding.actionButton.applyWindowInsetsPadding()
        }
        binding.scrollView.applyWindowInsetsTop()

        // Until this runs, presenter callbacks and the presenter.view calls in onResume and the
        // listeners do not reach this fragment. onViewCreated runs before onResume, which keeps
        // that order.
        presenter.view = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injecting here, before onViewCreated, lets the view setup read userDetails and
        // presenter.
        injectDependencies()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is started before loading is shown and before it subscribes to sync
        // completion.
        presenter.start()
        presenter.view.showLoading()
        presenter.subscribeToSyncFinished()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with start in onResume, so each return to the screen starts the presenter again.
        presenter.stop()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showWeightRange(startWeight: Float, endWeight: Float) {
        // The callout is placed between the start and end of the selected slice's range.
        binding.callout.updatePosition(startWeight, endWeight)
        binding.callout.show()
    }

    override fun showPieChart(pieChartItems: List<PieChartItem>) {
        binding.chart.show()
        binding.chart.bindData(pieChartItems, true)
        // Each call replaces the chart listener, so only the latest one reacts to selection.
        binding.chart.setListener(object : BodyCompositionChartListener {
            override fun onNothingSelected() {
                // Clearing the selection drops the stored index and hides the callout through
                // showEmptyState.
                presenter.selectedPieIndex = null
                presenter.view.showEmptyState()
            }

            override fun onValueSelected(highlight: Highlight, range: FloatArray) {
                // Selections are ignored while the interactor holds no items. Otherwise
                // highlight.x gives the slice index, so 2.0 becomes 2.
                if (presenter.bodyCompositionInteractor.items.isNotEmpty()) {
                    presenter.selectedPieIndex = highlight.x.toInt()
                    presenter.showSelectedItem()
                    presenter.view.showWeightRange(range[0], range[1])
                }
            }
        })
    }

    override fun showPieChartValue(value: String) {
        binding.callout.setPrimaryValue(value)
    }

    override fun showPieChartLabel(label: String?) {
        binding.callout.setSecondaryValue(label)
    }

    override fun setWeightText(weightText: String) {
        binding.water.setText(weightText)
    }

    override fun showBodyWater(percentage: Float) {
        // "%%" prints a literal percent sign, and the default locale picks the decimal separator.
        // For example, 55.26 gives "55.3 %" in English and "55,3 %" in German, followed by the
        // caption string.
        val caption = String.format(Locale.getDefault(), "%.1f %% %s", percentage, getString(R.string.body_fat_body_water))
        binding.water.setCaption(caption)
        binding.water.setPercentTextVisibilty(View.VISIBLE)
    }

    override fun resetBodyWater() {
        // The water circle is kept 10 smaller than the chart. For example, a chart diameter of
        // 200.7 truncates to 200, giving 190.
        binding.water.setDiameter(binding.chart.getDiameter().toInt() - 10)
    }

    override fun hideBodyWater() {
        binding.water.setPercentTextVisibilty(View.GONE)
    }

    override fun showWaterPercentage(percentage: Float) {
        val wave = binding.water
        wave.show()
        binding.water.setShowFluid(true)
        // Over 600 ms the fluid rises from 0 toward percentage, scaled by the animated fraction.
        // For a percentage of 60, a fraction of 0.5 gives a level of 30.
        val valueAnimator = ValueAnimator.ofFloat(0F, 1F)
        valueAnimator.setDuration(600)
        valueAnimator.addUpdateListener { wave.setFluidLevel(percentage * it.animatedFraction) }
        valueAnimator.start()
        // The circle's number animates to the rounded percentage, so 59.6 shows as 60.
        PercentageCircle.animatePercentage(wave, percentage.roundToInt())
    }

    override fun showListItems(listData: List<BodyCompositionListItem>) {
        // Each call builds a new layout manager and adapter. Nested scrolling is off, so the list
        // moves with the outer scroll view.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.isNestedScrollingEnabled = false
        val adapter = BodyCompositionListAdapter(listData, object : BodyCompositionListViewHolder.Listener {
            override fun onItemClick(item: BodyCompositionListItem) {
                // The time frame goes back to its default before the tapped metric is selected.
                presenter.timeFrameSelector.resetToDefaultFrame()
                presenter.selectMetric(item.type)
            }
        })
        binding.recyclerView.adapter = adapter
    }

    override fun showEmptyState() {
        binding.callout.setInvisible()
    }

    override fun highlightMetric(type: String) {
    }
}
