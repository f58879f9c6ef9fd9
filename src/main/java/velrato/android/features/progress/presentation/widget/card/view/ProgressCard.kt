/*
 * Displays one progress metric as a card whose content is set by ProgressCardPresenter, which
 * calls the View methods here to fill in the title, value, delta direction, chart data and the pro
 * or goal states. Each constructor runs the superclass setup and then initViews. initViews
 * inflates the binding, injects dependencies, registers the card as its own click listener, hands
 * itself to the presenter as its view and asks it to reload. BaseCardView triggers the same hooks
 * during its own construction, so initViews and startPresenter do nothing until the constructed
 * flag is assigned.
 */
package velrato.android.features.progress.presentation.widget.card.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.res.ResourcesCompat
import velrato.androd.features.progress.R
import velrato.androd.features.progress.databinding.WidgetProgressCardBinding
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController.BecomeProMessageType
import velrato.android.common.presentation.widget.graph.ChartYAxisDurationFormatter
import velrato.android.common.presentation.widget.graph.GraphDayEntries
import velrato.android.common.presentation.widget.graph.TimeFrame
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.widget.card.presenter.ProgressCardPresenter
import javax.inject.Inject

class ProgressCard : BaseCardView, ProgressCardPresenter.View, View.OnClickListener {

    /**
     * Filled by injectDependencies inside initViews; reading any of these earlier throws, because
     * they are lateinit.
     */
    @Inject lateinit var presenter: ProgressCardPresenter
    @Inject lateinit var becomeProController: BecomeProController
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var chartYAxisDurationFormatter: ChartYAxisDurationFormatter

    /** False while BaseCardView's init runs its hooks, true once this class's fields are set. */
    private val constructed = true

    /**
     * Read back by onClick through presenter.view, so the log screen opens with this date when one
     * is set.
     */
    override var prefilledDate: Timestamp? = null
    override var usePrimaryColor = false

    /**
     * Inflated on first access without attaching to this view; setContentView in initViews
     * attaches the root. NONE skips locking, so access must stay on one thread.
     */
    private val binding: WidgetProgressCardBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetProgressCardBinding.inflate(LayoutInflater.from(context), this, false)
    }

    /**
     * Stored on the presenter by setTargetDestination.
     */
    enum class Destination {
        PROGRESS_OVERVIEW,
        PROGRESS_DETAIL,
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    /**
     * The dialog's listener only forwards to the presenter's pro navigator, passing the message
     * type's translation to the upsell screen.
     */
    override fun showProUpsell() {
        becomeProController.showBecomeProMessage(BecomeProMessageType.ADD_METRIC, object : BecomeProController.Listener {
            override fun onBecomeProRequired(messageType: BecomeProMessageType) {
                presenter.proNavigator.openProUpsell(messageType.translation)
            }
        })
    }

    override fun showProOnlyState() {
        binding.proLabel.show()
    }

    override fun showNeutralDelta() {
        binding.deltaIcon.hide()
    }

    override fun setMetricName(metricName: String) {
        binding.title.text = metricName
    }

    override fun hideDelta() {
        binding.deltaValue.setInvisible()
    }

    /**
     * With a goal set, the bottom action card is hidden; hideGoal rebuilds it instead.
     */
    override fun showGoal() {
        bottomActionCard?.hide()
    }

    /**
     * Clears any earlier content first, so the card ends up as a single log-value button that
     * calls back to the presenter.
     */
    override fun hideGoal() {
        clearBottomActionCard()
        bottomActionCard?.apply {
            setText(R.string.common_log_value)
            showButton()
            setCardClickListener { presenter.onLogValueClicked() }
        }
    }

    /**
     * Applies one color to the title, delta arrow, delta text and the chart's line, fill and
     * points so they stay matched.
     */
    override fun setColor(color: Int) {
        binding.title.setTextColor(color)
        binding.deltaIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        binding.deltaValue.setTextColor(color)
        binding.chart.setLineColor(color)
        binding.chart.setFillColor(color)
        binding.chart.setPointColor(color)
    }

    /**
     * The same arrow drawable is mirrored vertically for a positive change, and showNegativeDelta
     * sets the scale back to 1; each call sets the scale outright rather than toggling it.
     */
    override fun showPositiveDelta() {
        binding.deltaIcon.show()
        binding.deltaIcon.scaleY = -1f
    }

    override fun hideBodyMetricValue() {
        binding.proLabel.hide()
    }

    override fun showNegativeDelta() {
        binding.deltaIcon.show()
        binding.deltaIcon.scaleY = 1f
    }

    override fun setGraphData(graphEntries: GraphDayEntries, timeFrame: TimeFrame) {
        binding.chart.setGraphEntries(graphEntries, timeFrame)
    }

    override fun setValue(s: String) {
        binding.value.text = s
    }

    override fun setDeltaValue(value: String) {
        binding.deltaValue.text = value
        binding.deltaValue.show()
    }

    /**
     * Only the start and end date labels are hidden; the chart view itself is left as it is.
     */
    override fun hideGraph() {
        binding.timeFrameStart.setInvisible()
        binding.timeFrameEnd.setInvisible()
    }

    /**
     * Turns the card's header and bottom action into an entry point to the full progress screen.
     */
    override fun showOverviewLink() {
        setTitle(resources.getString(R.string.insights_metric_title))
        setBottomAction(resources.getString(R.string.common_view_more)) {
            presenter.progressNavigator.openProgress()
        }
    }

    override fun setBodyMetricDefinition(definition: BodyMetricDefinition) {
        // Duration metrics need the duration formatter on the right axis. The else branch clears
        // it, so a card reused for another unit type doesn't keep that format.
        if (definition.unitType == BodyMetricDefinition.UnitType.DURATION) {
            binding.chart.axisRight.valueFormatter = chartYAxisDurationFormatter
        } else {
            binding.chart.axisRight.valueFormatter = null
        }
    }

    /**
     * Chooses the start label's date format by whether the time frame's start is set. The end
     * label is always the "today" string.
     */
    override fun setGraphTimeFrame(timeFrame: TimeFrame) {
        val startDate = timeFrame.start.let {
            if (it.isSet) {
                DateFormatter.DateFormat._1_JAN
            } else {
                DateFormatter.DateFormat._1_JAN_70
            }
        }

        val formattedStartDate = DateFormatter().formatDate(timeFrame.start, startDate, false)

        binding.timeFrameStart.text = formattedStartDate
        binding.timeFrameEnd.text = resources.getString(R.string.common_today)

        binding.timeFrameStart.show()
        binding.timeFrameEnd.show()
    }

    /**
     * True only when the club has the progress tracker on and the user is staff or not pro. A pro
     * user who isn't staff gets false, while a pro staff member gets true if the tracker is
     * enabled.
     */
    override fun isAddMetricAllowed(): Boolean {
        return (userDetails.isStaff() || !userDetails.isPro) && clubFeatures.isProgressTrackerEnabled()
    }

    /**
     * A tap anywhere on the card opens the log screen for the presenter's selected type. The date
     * passed is this card's prefilledDate, because presenter.view is this card.
     */
    override fun onClick(view: View?) {
        presenter.progressNavigator.openLogScreen(presenter.selectType, presenter.view.prefilledDate)
    }

    fun setTargetDestination(destination: Destination) {
        presenter.destination = destination
    }

    /**
     * Setting a type explicitly also turns off the presenter's default type selection.
     */
    fun setType(type: String) {
        presenter.selectType = type
        presenter.useDefaultType = false
    }

    override fun injectDependencies() {
        InjectorProgress.getComponent(this).inject(this)
    }

    override fun startPresenter() {
        // BaseCardView's init calls this before this class's fields exist; the constructors start
        // the presenter again once the view is set (initViews).
        if (!constructed) return
        presenter.reloadData()
    }

    /**
     * Shows the pro overlay and hides the delta value and arrow, whatever the presenter set
     * before.
     */
    override fun setDisabledStateBecauseOfNonPro(useWhiteBackground: Boolean) {
        binding.proOverlay.show()
        binding.deltaValue.hide()
        binding.deltaIcon.hide()

        // Blur the content behind the overlay where supported, otherwise give the overlay a solid background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !useWhiteBackground) {
            // RenderEffect exists only from API 31 (S). A radius of 10 in both directions with
            // mirrored edges blurs the content under the overlay.
            val blurEffect = RenderEffect.createBlurEffect(
                10.0f,
                10.0f,
                Shader.TileMode.MIRROR,
            )
            binding.content.setRenderEffect(blurEffect)
        } else {
            // Reached on older devices or when useWhiteBackground is true, so the overlay gets an
            // opaque primary color instead of a blur.
            binding.proOverlay.setBackgroundColor(
                ResourcesCompat.getColor(resources, R.color.primary, null),
            )
        }
    }

    /** Draws attention to the card (e.g. when it comes into view on the home screen): a short pulse. */
    fun animateCard() {
        // Scales up by 3% over 150 ms, then back to 1 over another 150 ms, about 300 ms in all.
        animate().scaleX(1.03f).scaleY(1.03f).setDuration(150).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }.start()
    }

    override fun initViews() {
        // BaseCardView's init calls this before the binding exists; the constructors call it again.
        if (!constructed) return
        // Attaches the inflated layout, which was created with attachToRoot false, as the card's
        // content.
        setContentView(binding.root)
        binding.chartBackground.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Injection must come before the presenter lines below, which read the lateinit fields.
        injectDependencies()

        // The chart only displays data here; the card's click listener set below handles taps.
        binding.chart.setTouchEnabled(false)

        setOnClickListener(this)

        // The view is assigned first, so the presenter has a view to update when startPresenter
        // asks it to reload.
        presenter.view = this
        startPresenter()
    }

}
