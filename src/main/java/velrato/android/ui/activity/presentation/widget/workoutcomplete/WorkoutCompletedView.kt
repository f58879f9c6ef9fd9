/*
 * Builds the workout-completed summary screen from a single inflated layout, with one public
 * method per card (GPS map, top stats, heart rate, stats grid, pace splits, speed/elevation graph,
 * fitpoints, muscle groups). Each method takes already prepared data, fills its card, and shows or
 * hides it. The user's pro status decides whether pace splits and the speed/elevation graph are
 * capped or covered by a pro overlay, and refreshProOverlay re-applies that decision later.
 * Overlay taps go out through the Listener, so setListener must be called before those taps can
 * reach anyone. The graph slider switches scrolling off and on through the shared scrollingBlocked
 * flag.
 */
package velrato.android.ui.activity.presentation.widget.workoutcomplete

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.children

import com.google.android.gms.maps.model.LatLng

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.PaceSplit
import velrato.android.common.data.unit.Speed
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applyClickEffect
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.capitalize
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.ui.activity.databinding.WidgetWorkoutCompletedBinding
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryOption
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryShareOptionsInteractor
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.screen.training.gpsmap.view.GpsMapActivity
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.ui.activity.presentation.widget.pacesplit.PaceSplitItemView
import velrato.android.ui.activity.presentation.widget.speedelevationgraph.SpeedElevationGraphView
import velrato.android.ui.activity.presentation.widget.speedelevationgraph.SpeedElevationLineGraph

import javax.inject.Inject

class WorkoutCompletedView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    @Inject
    lateinit var trainingSummaryShareOptionsInteractor: TrainingSummaryShareOptionsInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var activityAudioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var promotionInteractor: PromotionInteractor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var navigatorExternalDevices: NavigatorExternalDevices

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Stays null until setListener is called; pro overlay taps before then are ignored through the
     * safe calls.
     */
    private var listener: Listener? = null

    /**
     * Returned by the scroll view's touch listener, so while it is true every touch on the scroll
     * view is consumed.
     */
    private var scrollingBlocked = false

    /**
     * Inflated on first access and attached to this view; NONE skips locking, which assumes access
     * only from the main thread.
     */
    private val binding: WidgetWorkoutCompletedBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetWorkoutCompletedBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Last list given to setPaceSplits, kept so refreshPaceSplits can rebuild the rows.
     */
    private var paceSplits: List<PaceSplit> = emptyList()

    init {
        // Injection must run before anything below that uses the injected fields, such as the
        // navigatorExternalDevices in the empty-state click.
        InjectorActivityUI.get(this).inject(this)
        binding.screenScrollView.applyWindowInsetsTop()
        // Consumes the touch while the graph slider is being dragged, so the screen does not scroll.
        binding.screenScrollView.setOnTouchListener { _, _ -> scrollingBlocked }
        binding.heartRateEmptyState.setOnClickListener {
            navigatorExternalDevices.openAddHeartRateMonitorScreen()
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setScrollingBlocked(scrollingBlocked: Boolean) {
        this.scrollingBlocked = scrollingBlocked
    }

    fun hideMuscleManCard() {
        binding.muscleManCard.setInvisible()
    }

    /**
     * An empty path hides the whole card. Offline, the card is shown with the no-network overlay,
     * and the map gets no data and no tap handler.
     */
    fun initGpsMapCard(gpsPath: ArrayList<GpsPathPoint>, distancePoints: List<LatLng>) {
        if (gpsPath.isEmpty()) {
            binding.gpsMapCard.hide()
            return
        }

        binding.gpsMapCard.show()
        if (networkDetector.isNetworkConnected()) {
            binding.gpsMapView.setData(gpsPath, distancePoints)
            binding.gpsMapClickOverlay.setThrottledClickListener {
                // The full-screen map gets the same path and distance points as the inline map.
                val gpsMapIntent = GpsMapActivity.newInstance(context, gpsPath, distancePoints)
                context.startActivity(gpsMapIntent)
            }
        } else {
            binding.noNetworkOverlay.show()
        }
    }

    /**
     * Swaps the top info card for the GPS stats card, then fills it from the first item of each
     * wanted option; a missing option leaves a null text.
     */
    fun updateTopInfoCard(exerciseInfo: ArrayList<TrainingSummaryItem>, isCoachDevice: Boolean) {
        binding.layoutTopInfoCard.hide()
        binding.gpsStatsCard.show()

        // Coach devices show average pace, all others average speed; the value and its title come
        // from the same item.
        val averageOption = if (isCoachDevice) {
            exerciseInfo.firstOrNull { it.option == TrainingSummaryOption.AVERAGE_PACE }
        } else {
            exerciseInfo.firstOrNull { it.option == TrainingSummaryOption.AVERAGE_SPEED }
        }
        binding.gpsAverage.text = averageOption?.value
        binding.gpsTypeLabel.text = averageOption?.title

        binding.distance.text = exerciseInfo.firstOrNull { it.option == TrainingSummaryOption.DISTANCE }?.value
        binding.gpsDuration.text = exerciseInfo.firstOrNull { it.option == TrainingSummaryOption.DURATION }?.shortValue
        binding.caloriesBurned.text = exerciseInfo.firstOrNull { it.option == TrainingSummaryOption.CALORIES_BURNED }?.shortValue
    }

    fun updateHeartRateGraph(heartRates: List<HeartRate>, graphOnClickListener: (View) -> Unit) {
        if (heartRates.isEmpty()) {
            binding.heartRateGraphCard.hide()
            // With no heart rates, the empty state that opens the add-monitor screen appears only
            // while no Bluetooth device is connected.
            if (!bluetoothDeviceHeartRateInteractor.isBluetoothDeviceConnected()) {
                binding.heartRateEmptyState.show()
            }
        } else {
            binding.heartRateGraph.setupGraph(heartRates)
            binding.heartRateEmptyState.visibility = View.INVISIBLE
            binding.heartRateGraphCard.show()
            binding.heartRateGraphCard.setThrottledClickListener(graphOnClickListener)
        }
    }

    /**
     * Requires a DURATION item, as first throws without one. The cards are filled in the order the
     * items have in stats, not the order of the option list. For example ACTIVITIES "0", DISTANCE,
     * SETS_DONE fills the first two cards with DISTANCE and SETS_DONE, and the other two are not
     * touched here.
     */
    fun updateInfoCardGrid(stats: ArrayList<TrainingSummaryItem>) {
        binding.duration.text = stats.first { it.option == TrainingSummaryOption.DURATION }.shortValue
        val statistics = stats.filter {
            listOf(
                TrainingSummaryOption.ACTIVITIES,
                TrainingSummaryOption.DISTANCE,
                TrainingSummaryOption.WEIGHT_LIFTED,
                TrainingSummaryOption.SETS_DONE
            ).contains(it.option)
        }.filterNot { it.option == TrainingSummaryOption.ACTIVITIES && it.shortValue == "0" }
        val values = statistics.map { it.shortValue }
        val labels = statistics.map { it.title }

        val containerCards = listOf(
            binding.firstCard,
            binding.secondCard,
            binding.thirdCard,
            binding.fourthCard
        )

        val valueTextViews = listOf(
            binding.firstValue,
            binding.secondValue,
            binding.thirdValue,
            binding.fourthValue
        )

        val labelTextViews = listOf(
            binding.firstTitle,
            binding.secondTitle,
            binding.thirdTitle,
            binding.fourthTitle
        )

        // With nothing to show, the grid is made invisible and the individual cards are left as
        // they are.
        if (values.isEmpty()) {
            binding.infoCardGrid.visibility = View.INVISIBLE
        } else {
            values.forEachIndexed { index, value ->
                valueTextViews[index].text = value
                labelTextViews[index].text = labels[index]
                containerCards[index].show()
            }
        }
    }

    /**
     * setPaceSplits only appends rows, so the old rows are removed first to avoid showing them
     * twice.
     */
    fun refreshPaceSplits() {
        binding.paceSplitList.removeAllViews()
        setPaceSplits(paceSplits)
    }

    fun showFitpointsLoading() {
        binding.fitpointsCard.show()
        binding.fitpointsLoader.show()
        binding.fitpoints.text = ""
    }

    fun showFitpointsError() {
        binding.fitpointsLoader.hide()
        binding.fitpointsError.show()
        binding.fitpointsErrorLabel.show()
        binding.fitpointsLabel.hide()
    }

    fun showFitpointsPromotion(onClickListener: () -> Unit) {
        binding.fitpointsPromotionCard.show()
        binding.fitpointsLoader.hide()
        binding.fitpointsPromotionAction.applyClickEffect()
        binding.fitpointsPromotionAction.setOnClickListener { onClickListener.invoke() }
        binding.hidePromotionButton.applyClickEffect()
        binding.hidePromotionButton.setOnClickListener { markPromotionShown() }
    }

    fun markPromotionShown() {
        binding.fitpointsPromotionCard.hide()
        promotionInteractor.trainingSummaryPromotionSeenByUser()
    }

    /**
     * The list is stored before the size check, so a later refresh replays even a list that showed
     * nothing. With zero or one split, no rows are added and the card is not shown by this call.
     */
    fun setPaceSplits(paceSplits: List<PaceSplit>) {
        this.paceSplits = paceSplits
        if (paceSplits.size <= 1) {
            return
        }
        val displayedSplits = if (userDetails.isPro()) {
            paceSplits
        } else {
            // Non-pro users get at most the first five rows, and the pro overlay is then placed
            // over them.
            paceSplits.take(5)
        }

        // The fastest split is searched in the whole list, not just the displayed rows, so each
        // row is compared against the overall best. The list has at least two entries here, so the
        // result is never null.
        val fastestPaceSplit = paceSplits.minByOrNull { Pace(it.duration, it.distance).toSeconds() }!!

        displayedSplits.forEachIndexed { i, split ->
            var lastPartialKMData: String? = null
            // Only the row matching the full list's last index gets its distance (two decimals) as
            // partial-distance text. When the display is capped at five and more splits exist, no
            // row gets it.
            if (i == paceSplits.lastIndex) {
                lastPartialKMData = split.distance.formatTrimmed(2)
            }
            val fastestPace = Pace(fastestPaceSplit.duration, fastestPaceSplit.distance).toSeconds()
            // Row numbers start at 1.
            binding.paceSplitList.addView(PaceSplitItemView(context, split, fastestPace, i + 1, lastPartialKMData))
        }
        val unit = if (userDetails.getUnits() == DistanceUnit.KM) {
            resources.getString(R.string.pace_splits_unit_kilometers)
        } else {
            resources.getString(R.string.pace_splits_unit_miles)
        }

        if (!userDetails.isPro()) {
            addPaceSplitProOverlay()
        }

        binding.paceSplitsUnitsLabel.text = unit.capitalize()
        binding.paceSplitCard.show()
    }

    /**
     * Blurs the split rows, routes overlay taps to the listener and shows the overlay. Calling it
     * again sets the same blur and handler again.
     */
    fun addPaceSplitProOverlay() {
        binding.paceSplitBlur.setBlurRadius(BLUR_RADIUS)
        binding.paceSplitBlur.setFallbackErrorColor(Color.WHITE)
        binding.paceSplitProOverlay.setThrottledClickListener {
            listener?.onProOverlayClicked()
        }

        // Posted so the height is read after the rows are laid out; read directly, measuredHeight
        // could still be zero.
        binding.paceSplitList.post { adjustPaceSplitOverlayHeight(this) }
        binding.paceSplitProOverlay.show()
    }

    fun playFinishedAnimation() {
        binding.finishedAnimation.showWorkoutFinishedText()
    }

    fun resetFinishedAnimation() {
        binding.finishedAnimation.playAnimationBack(false)
    }

    /**
     * Shows the running total, separate from the points earned in this session that
     * showFitpointsReward sets.
     */
    fun setFitpointsCount(count: Int) = binding.fitpointsCount.setText(count.toString())

    /**
     * Fills the fitpoints card with the points earned and, for a replacement session, appends the
     * replacement note in parentheses to the label. It also stops the loader started by
     * showFitpointsLoading.
     */
    fun showFitpointsReward(earnedPoints: Int, fitpointsOnClickListener: () -> Unit, isReplacementTrainingSessionWithPoints: Boolean) {
        val fitpointsLabelText = "${resources.getString(2131952805)} ${if (isReplacementTrainingSessionWithPoints) "(${resources.getString(R.string.fitpoints_replacement_session)})" else ""}"
        binding.fitpointsCard.show()
        binding.fitpoints.text = earnedPoints.toString()
        binding.fitpointsLabel.text = fitpointsLabelText
        binding.fitpointsLoader.hide()
        binding.fitpointsIcon.setOnClickListener { fitpointsOnClickListener.invoke() }
        binding.fitpointsIcon.applyClickEffect()
    }

    /**
     * An empty list leaves the muscle groups view unchanged instead of clearing it.
     */
    fun setMuscleGroups(items: List<MuscleGroupsView.MuscleGroupItem>) {
        if (items.isNotEmpty()) {
            binding.muscleGroupsView.showUsedMuscleGroups(items)
        }
    }

    /**
     * A graph needs at least two path points; with fewer the card is hidden.
     */
    fun updatePaceElevationGraphCard(gpsPath: ArrayList<GpsPathPoint>, speed: Speed, showPace: Boolean, unitLabel: String) {
        if (gpsPath.size <= 1) {
            binding.speedElevationGraphCard.hide()
        } else {
            // Slider start and stop switch scrolling off and on, so dragging along the graph does
            // not also scroll the screen.
            binding.speedElevationGraphView.setListener(object : SpeedElevationGraphView.Listener {
                override fun onSliderStarted() {
                    setScrollingBlocked(true)
                }

                override fun onSliderStopped() {
                    setScrollingBlocked(false)
                }

                override fun onProOverlayClicked() {
                    listener?.onProOverlayClicked()
                }
            })
            if (!userDetails.isPro()) {
                binding.speedElevationGraphView.showProOverlay()
            }
            binding.speedElevationGraphCard.show()
            binding.speedElevationGraphView.setupGraph(SpeedElevationLineGraph.entriesOf(gpsPath), speed, showPace, unitLabel)
        }
    }

    /**
     * Re-applies pro status after it may have changed. For pro users both overlays are removed and
     * the split container's minimum height goes back to 0. For others both overlays are shown
     * again.
     */
    fun refreshProOverlay() {
        if (userDetails.isPro()) {
            binding.speedElevationGraphView.hideProOverlay()
            binding.paceSplitProOverlay.hide()
            binding.splitsLayout.setMinHeight(0)
        } else {
            binding.speedElevationGraphView.showProOverlay()
            addPaceSplitProOverlay()
        }
    }

    companion object {
        private const val BLUR_RADIUS = 25f

        /** Keeps room for five split rows underneath the pace splits' pro overlay. */
        fun adjustPaceSplitOverlayHeight(view: WorkoutCompletedView) {
            view.binding.paceSplitList.children.firstOrNull()?.let {
                // Multiplies the first row's measured height by five; for example, 48 px rows give
                // a minimum height of 240 px. With no rows nothing changes.
                view.binding.splitsLayout.setMinHeight(it.measuredHeight * 5)
            }
        }
    }

    interface Listener {
        fun onProOverlayClicked()
    }
}
