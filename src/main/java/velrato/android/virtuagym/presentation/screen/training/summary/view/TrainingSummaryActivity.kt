/*
 * Implements the presenter's View for a finished training session, and the presenter drives it
 * through calls such as showSummaryItems, showGpsPath and showHeartRates. The list items is the
 * shared state: the presenter sets it, the option rows and the muscle switch edit its checked
 * flags, and the share text is built from it. checkedOptions mirrors those flags. Sharing goes
 * through openShareDialog. It may first pick a background, either the map or a gallery image
 * through ImagePickerController, and then sends the checked, shareable figures as plain text.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.gms.maps.model.LatLng
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Speed
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.feedback.DialogOptionClickListener
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryOption
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.DeferredViewAction
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.training.summary.presenter.TrainingSummaryPresenter
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityTrainingSummaryBinding
import javax.inject.Inject

/**
 * The summary shown after a training session: calories, the figures the member can share, muscle
 * groups, heart rate and the GPS route. Opened by Navigator.openTrainingSummary.
 */
class TrainingSummaryActivity : BaseActivity(), TrainingSummaryPresenter.View,
    ImagePickerController.ActivityStarter, ImagePickerController.Listener {

    /**
     * Filled by Injector.get(this).inject(this) in onCreate, so none of these may be read before
     * that call.
     */
    @Inject lateinit var presenter: TrainingSummaryPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var imagePickerController: ImagePickerController
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var activityAudioPlayer: ActivityAudioPlayer
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var navigator: Navigator

    /**
     * Inflated on first access, which is setContentView in onCreate. NONE skips locking, so it
     * must only be touched on the main thread.
     */
    val binding: ActivityTrainingSummaryBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTrainingSummaryBinding.inflate(layoutInflater)
    }

    /** The session's figures as the presenter made them. */
    var items = ArrayList<TrainingSummaryItem>()

    /** The figures offered as options; the muscle overview has its own switch. */
    val baseOptions: List<TrainingSummaryItem>
        get() = items.filter { it.type != TrainingSummaryOption.MUSCLE_OVERVIEW }

    /** The options that go on the shared image, kept while the options switch is off. */
    val checkedOptions = ArrayList<TrainingSummaryOption>()

    /**
     * Set by the three-argument showSummaryItems. While false, openShareDialog goes straight to
     * the gallery picker without offering the map.
     */
    private var hasGpsShareOption = false
    private var isRunning = false
    /**
     * Stays empty until setSessionName is called. shareSummary leaves out an empty name, so the
     * shared text then starts with the first figure.
     */
    private var sessionName = ""

    /**
     * The content view is set before injection, and listeners are attached after it. The loading
     * indicator is shown before presenter.onViewReady, so the presenter's later calls are what
     * hide it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.get(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        binding.optionsSwitch.setOnCheckedChangeListener(TrainingSummaryCheckedChangeListener(this))
        binding.optionsRow.setOnClickListener(TrainingSummaryClickListener(this))
        binding.muscleOverviewSwitch.setOnCheckedChangeListener(TrainingSummaryMuscleOverviewCheckedChangeListener(this))
        binding.muscleOverviewRow.setOnClickListener(TrainingSummaryMuscleOverviewClickListener(this))
        // The options view reports each toggled row here. The row is a copy made by
        // TrainingSummaryOptionsView, so onOptionSelected copies its state back onto items.
        binding.optionsView.onOptionSelected = { onOptionSelected(it) }
        binding.shareButton.setOnClickListener { presenter.onShareClicked() }

        // A missing or empty URL loads nothing and leaves the background image as the layout
        // defines it.
        intent.getStringExtra(EXTRA_IMAGE_URL)?.takeIf { it.isNotEmpty() }?.let {
            imageLoader.load(it).centerCrop().into(binding.backgroundImage)
        }

        showLoadingIndicator()
        presenter.onViewReady(this)
    }

    /**
     * Only request codes the image picker recognises are forwarded. The activity passes itself as
     * the picker's listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (imagePickerController.isImageRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, this)
        }
    }

    /**
     * Keeps checkedOptions free of duplicates when an option is checked, and removes it when
     * unchecked. It then sets the same flag on every item with that option. For example,
     * unchecking option X clears X from checkedOptions and sets checked = false on all items whose
     * option is X. The share preview is rebuilt afterwards.
     */
    private fun onOptionSelected(item: TrainingSummaryItem) {
        if (item.checked) {
            if (item.option !in checkedOptions) checkedOptions.add(item.option)
        } else {
            checkedOptions.remove(item.option)
        }
        items.filter { it.option == item.option }.forEach { it.checked = item.checked }
        showShareItems()
    }

    /**
     * Appends a MUSCLE_OVERVIEW item with empty values. baseOptions and the share lines skip it.
     * refreshView and showSummaryItems read its checked flag for the muscle views and switch.
     */
    fun addMuscleOverview(checked: Boolean) {
        val option = TrainingSummaryOption.MUSCLE_OVERVIEW
        items.add(TrainingSummaryItem(option, getString(option.titleResId), "", "", "", checked))
    }

    /** After the calorie count and confetti (DeferredViewAction 17): the figures and the actions. */
    fun showSummary() {
        // Reveals the content and the calorie block together. The actions are shown separately by
        // showActions.
        binding.summaryContent.isVisible = true
        showCalorieSummary()
    }

    fun showActions() {
        binding.actions.isVisible = true
    }

    /**
     * Clears the container first, so repeated calls never stack rows. It adds one TextView of
     * "title: value" per item that is checked, shareable and not the muscle overview.
     */
    private fun showShareItems() {
        binding.shareItemsView.removeAllViews()
        items.filter { it.checked && it.isShareable && it.type != TrainingSummaryOption.MUSCLE_OVERVIEW }.forEach {
            binding.shareItemsView.addView(TextView(this).apply { text = "${it.title}: ${it.value}" })
        }
    }

    /**
     * Uses the same filter as showShareItems, so the shared text matches the preview. For example,
     * name "Leg day" with one line "Calories: 300" gives "Leg day\nCalories: 300". The text is
     * offered through the system chooser.
     */
    private fun shareSummary() {
        val lines = items.filter { it.checked && it.isShareable && it.type != TrainingSummaryOption.MUSCLE_OVERVIEW }
            .map { "${it.title}: ${it.value}" }
        val text = (listOf(sessionName).filter { it.isNotEmpty() } + lines).joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, getString(R.string.training_summary_share)))
    }

    /**
     * Empties items, checkedOptions and the share preview. hasGpsShareOption, sessionName and the
     * options view keep their last values until the presenter sends new ones.
     */
    override fun clearSummary() {
        items.clear()
        checkedOptions.clear()
        binding.shareItemsView.removeAllViews()
    }

    override fun startCalorieAnimation() {
        // Posted on the root view with a delay of CALORIE_ANIMATION_MS, so the deferred action
        // runs on the main thread once the counter has had that second.
        binding.root.postDelayed(DeferredViewAction(this, 17), CALORIE_ANIMATION_MS)
    }

    override fun setCalories(calories: Int) {
        binding.caloriesValue.text = calories.toString()
    }

    /**
     * Falls back to TRAINING_DETAILS when the extra is missing or is not an AnalyticsScreen.
     */
    override fun getAnalyticsScreen(): AnalyticsScreen =
        intent.getSerializableExtra(EXTRA_SOURCE_SCREEN) as? AnalyticsScreen ?: AnalyticsScreen.TRAINING_DETAILS

    override fun refresh() {
        // Repeats the startup sequence of onCreate after clearing, so the presenter rebuilds
        // everything from scratch.
        clearSummary()
        showLoadingIndicator()
        presenter.onViewReady(this)
    }

    /** With a route, the member picks its background first: the map, or an image of their own. */
    override fun openShareDialog() {
        if (hasGpsShareOption) {
            // Offers one dialog entry per BackgroundOption, in declaration order, labelled by its
            // nameResId.
            val options = TrainingSummaryPresenter.BackgroundOption.values().map { getString(it.nameResId) }
            dialogFactory.createOptionsDialog(options, DialogOptionClickListener(this, 7), null).show()
        } else {
            onOtherOptionSelected()
        }
    }

    override fun onFirstOptionSelected() {
        // Switches the background from the image to the map before sharing. This is the reverse of
        // setImage.
        binding.backgroundImage.isVisible = false
        binding.gpsMapView.isVisible = true
        shareSummary()
    }

    override fun onOtherOptionSelected() {
        imagePickerController.pickImageFromGallery(this)
    }

    override fun onImageLoaded(bitmap: Bitmap) {
        setImage(bitmap)
        shareSummary()
    }

    /**
     * A failed image load still shares. The text goes out with whatever background is currently
     * shown.
     */
    override fun onImageError() {
        shareSummary()
    }

    override fun showDetailTitle(name: String) {
        binding.title.text = name
    }

    override fun showLoadingIndicator() {
        binding.loadingIndicator.isVisible = true
    }

    override fun hideLoadingIndicator() {
        binding.loadingIndicator.isVisible = false
    }

    override fun showEmptyState() {
        // Hides the loader and the content before showing the empty view, so only one of the three
        // is visible.
        hideLoadingIndicator()
        hideSummaryContent()
        binding.emptyView.isVisible = true
    }

    override fun showCalorieSummary() {
        binding.calorieSummary.isVisible = true
    }

    override fun hideCalorieCounter() {
        binding.caloriesValue.isVisible = false
    }

    override fun setImage(image: Bitmap) {
        binding.gpsMapView.isVisible = false
        binding.backgroundImage.isVisible = true
        binding.backgroundImage.setImageBitmap(image)
    }

    override fun hideSummaryContent() {
        binding.summaryContent.isVisible = false
    }

    override fun showSummaryContent() {
        // The reverse of showEmptyState: hides the loader and the empty view, then shows the
        // content.
        hideLoadingIndicator()
        binding.emptyView.isVisible = false
        binding.summaryContent.isVisible = true
    }

    override fun showMuscleGroups(items: List<MuscleGroupsView.MuscleGroupItem>) {
        binding.muscleGroupsView.showUsedMuscleGroups(items)
        // Followed by refreshView so the muscle views' visibility matches the overview switch and
        // the intent extra.
        refreshView()
    }

    override fun updateMuscleGroups(items: List<MuscleGroupsView.MuscleGroupItem>) {
        showMuscleGroups(items)
    }

    /** Shows the muscle groups while their overview is switched on, unless the screen skips them. */
    override fun refreshView() {
        val muscleOverview = items.firstOrNull { it.type == TrainingSummaryOption.MUSCLE_OVERVIEW }
        // `checked != false` is also true when no overview item exists, because null is not false.
        // The muscle groups then show unless EXTRA_HIDE_MUSCLES is set.
        binding.muscleGroupsView.isVisible = !isMuscleGroupsSkipped() && muscleOverview?.checked != false
        binding.muscleOverviewRow.isVisible = !isMuscleGroupsSkipped()
    }

    override fun getSummaryItems(): List<TrainingSummaryItem> = items

    override fun hideShareButton() {
        binding.shareButton.isVisible = false
    }

    override fun showGpsPath(gpsPoints: ArrayList<GpsPathPoint>, paceSplits: List<*>) {
        // A route needs at least two points, so the map stays hidden with zero or one point. Only
        // the LatLng entries of paceSplits are passed on.
        binding.gpsMapView.isVisible = gpsPoints.size > 1
        binding.gpsMapView.showPath(gpsPoints, paceSplits.filterIsInstance<LatLng>())
    }

    override fun showPaceSplits(splits: ArrayList<*>) {
        // The split count both selects the plural form and fills it in. With zero splits the text
        // is still set but the view is hidden.
        binding.paceSplits.isVisible = splits.isNotEmpty()
        binding.paceSplits.text = resources.getQuantityString(R.plurals.training_summary_pace_splits, splits.size, splits.size)
    }

    override fun setSessionName(name: String) {
        sessionName = name
        binding.title.text = name
    }

    override fun getSessionName(): String = sessionName

    override fun isCalorieCounterDisabled(): Boolean = intent.getBooleanExtra(EXTRA_SKIP_ANIMATION, false)

    override fun isMuscleGroupsSkipped(): Boolean = intent.getBooleanExtra(EXTRA_HIDE_MUSCLES, false)

    override fun showSpeedDetails(gpsPoints: ArrayList<GpsPathPoint>, speed: Speed, isRunning: Boolean, elevationText: String) {
        binding.speedDetails.isVisible = true
        // Joins speed and elevation with " · " and drops an empty elevation. For example, speed
        // alone gives no separator.
        binding.speedDetails.text = listOf(speed.toString(), elevationText).filter { it.isNotEmpty() }.joinToString(" · ")
    }

    override fun showHeartRates(heartRates: List<HeartRate>) {
        binding.heartRateSummary.isVisible = heartRates.isNotEmpty()
        // The guard keeps the average from dividing by zero on an empty list. The average uses
        // integer division: 100 and 111 bpm give 211 / 2 = 105, and the maximum is 111.
        if (heartRates.isNotEmpty()) {
            binding.heartRateSummary.text = getString(
                R.string.training_summary_heart_rate,
                heartRates.sumOf { it.bpm } / heartRates.size,
                heartRates.maxOf { it.bpm }
            )
        }
    }

    override fun showFitpoints(fitpoints: Int, animate: Boolean) {
        // Swaps the progress view for the number. showFitpointsLoading does the reverse.
        binding.fitpointsProgress.isVisible = false
        binding.fitpointsValue.isVisible = true
        binding.fitpointsValue.text = fitpoints.toString()
    }

    /**
     * Yields an empty string when the intent carries no session GUID.
     */
    override fun getTrainingSessionGuid(): String = intent.getStringExtra(EXTRA_SESSION_GUID).orEmpty()

    override fun showSummaryItems(summaryItems: ArrayList<TrainingSummaryItem>, hasGpsShareOption: Boolean, running: Boolean) {
        // Stores the flags the share dialog needs, then shows the items like the one-argument
        // overload.
        this.hasGpsShareOption = hasGpsShareOption
        this.isRunning = running
        showSummaryItems(summaryItems)
    }

    override fun showSummaryItems(summaryItems: ArrayList<TrainingSummaryItem>) {
        setSummaryItems(summaryItems)
        // While the options switch is off, the rows are built with no option checked. Because the
        // rows are copies, this leaves the flags in items untouched. The muscle switch is on when
        // the overview item is missing or checked.
        binding.optionsView.setOptions(baseOptions, if (binding.optionsSwitch.isChecked) checkedOptions else emptyList())
        binding.muscleOverviewSwitch.isChecked =
            items.firstOrNull { it.type == TrainingSummaryOption.MUSCLE_OVERVIEW }?.checked != false
        showShareItems()
    }

    override fun setSummaryItems(summaryItems: ArrayList<TrainingSummaryItem>) {
        // getSummaryItems hands out items itself, so a list passed back unchanged is kept as is.
        // Any other list is copied, so later changes to the caller's list do not reach this
        // screen.
        if (summaryItems !== items) {
            items = ArrayList(summaryItems)
        }
        // Rebuilt from the items' checked flags on every call, so checkedOptions always starts
        // from the presenter's latest state.
        checkedOptions.clear()
        checkedOptions.addAll(items.filter { it.checked }.map { it.option })
    }

    override fun setTitleVisible(visible: Boolean) {
        binding.title.isVisible = visible
    }

    override fun showFitpointsError() {
        binding.fitpointsProgress.isVisible = false
        binding.fitpointsValue.isVisible = true
        binding.fitpointsValue.setText(R.string.training_summary_fitpoints_error)
    }

    override fun showFitpointsPromotion() {
        binding.fitpointsPromotion.isVisible = true
    }

    override fun showCaloriesCounted() {
        binding.caloriesValue.isVisible = true
    }

    override fun showFitpointsLoading() {
        binding.fitpointsValue.isVisible = false
        binding.fitpointsProgress.isVisible = true
    }

    /**
     * Intent extra keys read by this activity: the session to show, a background image URL, and
     * switches for the calorie animation, the muscle groups and the analytics screen.
     */
    companion object {
        const val EXTRA_SESSION_GUID = "extra_session_guid"
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_SKIP_ANIMATION = "extra_skip_animation"
        const val EXTRA_HIDE_MUSCLES = "extra_hide_muscles"
        const val EXTRA_SOURCE_SCREEN = "extra_source_screen"

        /** The calorie counter runs 50 steps of 20 ms in the presenter. */
        private const val CALORIE_ANIMATION_MS = 1000L
    }
}
