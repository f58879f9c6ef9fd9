/*
 * Shows one page of the activity player: a video with pro-only overlays, highlighted muscle
 * groups, equipment, cardio or strength data fields, notes, difficulty, RPE and history. onCreate
 * injects the presenter, adapter and dialog factory, and onViewCreated wires the views. It then
 * makes itself the presenter's view and calls loadData, after which the presenter drives the page
 * through the View callbacks below. The page's activity id, definition id and flow config come
 * from the arguments that getInstance writes. Field edits open ActivityEditorActivity through the
 * host ActivityPlayerActivity, which several methods cast to, so hosting this fragment elsewhere
 * throws ClassCastException.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.fadeOut
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerItem
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPagePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentActivityPlayerPageBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class ActivityPlayerPageFragment : Fragment(), ActivityPlayerPagePresenter.View {

    /**
     * Injected in onCreate; the cardio and strength listeners read it through this fragment, so no
     * view callback may run before injection.
     */
    @Inject lateinit var presenter: ActivityPlayerPagePresenter
    @Inject lateinit var equipmentAdapter: ActivityDetailEquipmentAdapter
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * Inflated once per fragment instance on first access, without synchronization, and kept for
     * the fragment's whole life, so onCreateView returns the same root view every time it runs.
     */
    val binding: FragmentActivityPlayerPageBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentActivityPlayerPageBinding.inflate(layoutInflater)
    }

    var wasStarted = false

    /**
     * Falls back to -1 when the key is absent; requireArguments throws if the fragment has no
     * arguments at all, and getInstance always sets them.
     */
    override val activityLocalId: Long by lazy { requireArguments().getLong("extra_activity_local_id", -1) }
    override val activityDefinitionRemoteId: Long by lazy {
        requireArguments().getLong("extra_activity_definition_remote_id", -1)
    }
    /**
     * The cast throws if the stored value is missing or is not an ActivityFlowConfig.
     */
    @Suppress("DEPRECATION")
    override val flowConfig: ActivityFlowConfig by lazy {
        requireArguments().getSerializable("extra_activity_flow_config") as ActivityFlowConfig
    }

    /**
     * The video and the pro-only overlay scale on both axes, but the click overlay only
     * vertically; with 0.5 the video is half as wide and half as tall, while the click overlay
     * keeps its width and halves its height.
     */
    fun setVideoScale(targetScale: Float) {
        binding.video.scaleX = targetScale
        binding.video.scaleY = targetScale
        binding.videoClickOverlayOverride.scaleY = targetScale
        binding.proOnlyOverlay.scaleX = targetScale
        binding.proOnlyOverlay.scaleY = targetScale
    }

    /**
     * Returns early when the video's scaleX already equals the target; because setVideoScale sets
     * scaleX and scaleY together, starting the animation from scaleY begins at the current size.
     */
    fun animateScale(targetScale: Float, animated: Boolean) {
        if (binding.video.scaleX == targetScale) return

        // Pivots at the top edge, so shrinking pulls the views up toward their top and leaves
        // space below rather than above.
        binding.video.pivotY = 0f
        binding.videoClickOverlayOverride.pivotY = 0f
        binding.proOnlyOverlay.pivotY = 0f
        // Centres the horizontal pivot, e.g. a width of 1080 gives 540; before the first layout
        // the width is 0, which puts the pivot at the left edge.
        binding.video.pivotX = binding.video.width / 2f
        binding.proOnlyOverlay.pivotX = binding.proOnlyOverlay.width / 2f

        if (animated) {
            // Each animation frame pushes the interpolated value through setVideoScale, e.g. going
            // from 1.0 to 0.6 passes through values between them on every update.
            val animator = ValueAnimator.ofFloat(binding.video.scaleY, targetScale)
            animator.addUpdateListener { valueAnimator ->
                setVideoScale((valueAnimator.animatedValue as Float))
            }
            animator.start()
        } else {
            setVideoScale(targetScale)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before onViewCreated binds the adapter and talks to the
        // presenter.
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reports every touch on the scroll view to the host activity and returns false, so the
        // scroll view still receives and handles the touch.
        binding.scrollView.setOnTouchListener { _, _ ->
            requireActivity().onUserInteraction()
            false
        }
        binding.video.playing = true
        // Equipment is laid out two items per row.
        binding.equipmentList.layoutManager = GridLayoutManager(activity, 2)
        binding.equipmentList.adapter = equipmentAdapter

        // The same listener type with 1 is attached to personalNoteContainer in showSecondaryIcon,
        // while the workout note container uses 0.
        binding.addNoteContainer.setOnClickListener(PlayerNoteClickListener(this, 1))
        binding.proOverlay.proOnlyOverlayButton.setThrottledClickListener {
            (activity as ActivityPlayerActivity).presenter.onProOverlayButtonClicked()
        }

        // Ties the video to the view lifecycle rather than the fragment's, so it follows view
        // creation and destruction.
        binding.video.observeLifecycle(viewLifecycleOwner)

        val scrollView = binding.scrollView
        val toolbar = (activity as ActivityPlayerActivity).binding.toolbar
        // canScrollVertically(-1) is true whenever content can still scroll up, i.e. the page is
        // not at its top.
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
            // Marks the toolbar while the page content is scrolled away from the top
            toolbar.isSelected = scrollView.canScrollVertically(-1)
        })

        // Order matters: the view is set before loadData so presenter callbacks have a target, and
        // overrideVideoForPlayer runs before loading so the click behaviour is already fixed.
        presenter.view = this
        overrideVideoForPlayer()
        presenter.loadData()
    }

    fun overrideVideoForPlayer() {
        // With the flow enabled, taps on the click overlay go to the presenter; otherwise the
        // video loses its overlay, clickability and start/pause button.
        if (flowConfig.enabled) {
            binding.videoClickOverlayOverride.setThrottledClickListener {
                presenter.onVideoClicked()
            }
        } else {
            binding.video.apply {
                overlayEnabled = false
                isClickable = false
                hideStartPauseButton()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume clears the video presenter's paused flag and binds a new listener that opens
        // the pro upsell with the message type's translation.
        binding.video.presenter.isPaused = false
        binding.video.bindListener(object : IActivityVideoView.Listener {
            override fun onBecomeProMessage(type: BecomeProController.BecomeProMessageType) {
                presenter.proNavigator.openProUpsell(type.translation)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Pausing marks the video presenter inactive and releases the video; onResume sets only
        // isPaused and the listener, not isActive.
        binding.video.presenter.isActive = false
        binding.video.release()
    }

    override fun updateLayout() {
        binding.video.fadeInStartPauseButton()
        // Flags the video presenter that the layout was updated after the start/pause button fades
        // in.
        binding.video.presenter.isLayoutUpdated = true
    }

    override fun clearViews() {
        binding.proOnlyOverlay.fadeOut(200)
    }

    override fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        val muscleGroupsPresenter = binding.muscleGroups.presenter
        // Skipped entirely while the muscle group presenter has no view; otherwise earlier
        // highlights are cleared, secondary groups are drawn at 0.4, then primary groups at 1.0,
        // so a key in both lists gets the 1.0 call last.
        muscleGroupsPresenter.view?.apply {
            clearImages()
            val secondaryMuscleGroupKeys = activityDefinition.secondaryMuscleGroupKeys
            if (!secondaryMuscleGroupKeys.isNullOrEmpty()) {
                for (muscleGroupKey in secondaryMuscleGroupKeys) {
                    highlightMuscleGroup(0.4f, muscleGroupKey)
                }
            }
            val primaryMuscleGroupKeys = activityDefinition.primaryMuscleGroupKeys
            if (!primaryMuscleGroupKeys.isNullOrEmpty()) {
                for (muscleGroupKey in primaryMuscleGroupKeys) {
                    highlightMuscleGroup(1.0f, muscleGroupKey)
                }
            }
        }
        binding.primaryMuscleGroupsText.setText(activityDefinition.primaryMuscleGroups)

        val secondaryMuscleGroups = activityDefinition.secondaryMuscleGroups
        // A null or empty secondary list hides the title and list and shows the "none" text
        // instead.
        if (secondaryMuscleGroups != null && secondaryMuscleGroups.isNotEmpty()) {
            binding.secondaryMuscleGroups.setText(secondaryMuscleGroups)
        } else {
            binding.secondaryMuscleTitle.hide()
            binding.secondaryMuscleGroups.hide()
            binding.secondaryMuscleNone.text = resources.getString(R.string.activity_none)
        }
    }

    override fun showActivityInfoDetail(activityInfo: ActivityInfo) {
        // Always restarts from the beginning and without a foreground notification.
        binding.video.playActivity(activityInfo, useForegroundNotification = false, playFromBeginning = true)
    }

    override fun showEquipment(equipment: List<ActivityDetailEquipmentItem>) {
        // The divider follows whether the list is empty, and an empty list is still submitted so
        // earlier items are replaced.
        if (equipment.isEmpty()) {
            binding.equipmentDivider.hide()
        } else {
            binding.equipmentDivider.show()
        }
        equipmentAdapter.submitList(equipment)
    }

    override fun showPlaylist(activities: ActivityEditableData, historyActivities: List<Activity>) {
        binding.historyDivider.show()
        binding.historyWidget.show()
        binding.historyWidget.setupView(activities, historyActivities)
    }

    override fun showEmptyPlaylist() {
        binding.historyDivider.hide()
        binding.historyWidget.hide()
    }

    override fun showActivityTypeFields(activities: ActivityEditableData) {
        binding.strengthDataCollection.show()
        // Binding is posted to run after the just-shown view is processed, and a fresh listener
        // bound to this fragment is passed on every call.
        binding.strengthDataCollection.post {
            binding.strengthDataCollection.bindData(activities, ActivityPlayerPageStrengthListener(this))
        }
    }

    override fun showActivityTypeSelector(data: ActivityEditableData) {
        binding.cardioDataCollection.show()
        binding.cardioDataCollection.post {
            binding.cardioDataCollection.bindData(data, ActivityPlayerPageCardioListener(this))
        }
    }

    override fun showDifficulty(difficulty: Difficulty) {
        binding.difficulty.text = resources.getText(difficulty.titleResId)
    }

    /**
     * A null RPE hides the image instead of leaving an old one on screen.
     */
    override fun showRpe(rpe: ActivityRpe?) {
        if (rpe != null) {
            binding.rpeImage.setImageResource(rpe.selectedDrawableResId)
            binding.rpeImage.show()
        } else {
            binding.rpeImage.hide()
        }
    }

    override fun showExternalOrigin(imageRes: Int, textRes: Int) {
        binding.externalSourceImage.setImageResource(imageRes)
        binding.externalSourceImage.show()
        binding.externalSourceName.setText(textRes)
        binding.externalSourceName.show()
    }

    override fun hideLoading() {
        with(binding.video.presenter) {
            // Does nothing unless the video presenter is ready or waiting; otherwise it pauses the
            // YouTube or native player according to the definition, clears waiting and sets
            // restarting before onRestarted runs.
            if (!isReady && !isWaiting) return
            log("restartVideo")
            if (activityInfo.definition.isYoutubeVideoAvailable()) {
                view.pauseYouTubeVideo()
            } else {
                view.pause()
            }
            isWaiting = false
            isRestarting = true
            onRestarted()
        }
    }

    override fun showLoading() {
        binding.video.hideStartPauseButton()
        // Hides the start/pause button and fades the pro-only overlay in over 200 ms; clearViews
        // fades it out with the same duration.
        binding.proOnlyOverlay.fadeIn(200)
    }

    override fun showTimerControls() {
        binding.proOnlyLabel.show()
    }

    override fun hideTimerControls() {
        binding.proOnlyLabel.hide()
    }

    override fun showNotesSection() {
        binding.personalNoteContainer.show()
    }

    override fun hideNotesSection() {
        binding.personalNoteContainer.hide()
    }

    override fun showSubtitleSection() {
        binding.workoutNoteContainer.show()
    }

    override fun hideSubtitleSection() {
        binding.workoutNoteContainer.hide()
    }

    override fun setSubtitle(subtitle: String?) {
        binding.workoutNoteText.text = subtitle
    }

    override fun showDetailIcon() {
        binding.workoutNoteEdit.show()
        // Attaches the note click listener only when the edit icon is shown; hideDetailIcon hides
        // the icon but keeps the listener.
        binding.workoutNoteContainer.setOnClickListener(PlayerNoteClickListener(this, 0))
    }

    override fun hideDetailIcon() {
        binding.workoutNoteEdit.hide()
    }

    override fun setNotes(notes: String?) {
        binding.personalNoteText.text = notes
    }

    override fun showSecondaryIcon() {
        binding.personalNoteEdit.show()
        // Same pattern as showDetailIcon, for the personal note container with 1.
        binding.personalNoteContainer.setOnClickListener(PlayerNoteClickListener(this, 1))
    }

    override fun hideSecondaryIcon() {
        binding.personalNoteEdit.hide()
    }

    override fun showWarning() {
        binding.addNoteContainer.show()
    }

    override fun hideWarning() {
        binding.addNoteContainer.hide()
    }

    override fun showActivityInfo(activityInfo: ActivityInfo) {
        binding.video.presenter.log("onPrepareActivityInfo")
        // Loads the activity and starts it right away, without stopping when ready and without
        // logging it as an activity.
        binding.video.presenter.loadActivity(activityInfo, stopWhenReady = false, start = true, isLogActivity = false)
    }

    override fun bindEditableData(activityEditableData: ActivityEditableData) {
        (activity as ActivityPlayerActivity).presenter.controlsPresenter.playActivity(activityEditableData.info.activityLocalId!!)
    }

    override fun showInputFieldEditor(
        inputFieldType: ActivityEditorPresenter.InputFieldType,
        position: Int,
        editableData: ActivityEditableData
    ) {
        // The editor is started from the host activity, not the fragment, with request code 29.
        val playerActivity = activity as ActivityPlayerActivity
        // Request code 29 is handled in onActivityResult
        playerActivity.startActivityForResult(
            ActivityEditorActivity.intent(playerActivity, inputFieldType, position, editableData),
            29
        )
    }

    override fun setSelectedPosition(position: Int) {
        // The position is passed on as a resource for the message dialog.
        dialogFactory.createMessageDialogFromResource(position).show()
    }

    override fun showActivityDetail(activityDetailInteractorResult: ActivityDetailInteractor.Result) {
        val activity = (activity as ActivityPlayerActivity)
        // Forwards the result only when it belongs to the host's current page; results for any
        // other page are dropped.
        if (activityDetailInteractorResult.editableData.info.activityLocalId == activity.getCurrentPageFragment()?.activityLocalId) {
            activity.presenter.onActivityDetailLoaded(activityDetailInteractorResult)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only code 29 is handled here, and only with RESULT_OK and non-null data; the returned
        // editable data replaces the presenter's, then editable data, input fields, playlist and
        // RPE are refreshed in that order.
        if (requestCode == 29) {
            if (data != null && resultCode == android.app.Activity.RESULT_OK) {
                presenter.activityEditableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
                presenter.updateEditableData()
                presenter.updateInputFields()
                presenter.updatePlaylist()
                presenter.updateRpe()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /** A page for one player item: its activity, its definition and the detail flow it opens in. */
        fun getInstance(playerItem: ActivityPlayerItem, flowConfig: ActivityFlowConfig) = ActivityPlayerPageFragment().apply {
            // These keys must match the ones read by the lazy properties above, or those
            // properties fall back to -1 or fail the cast.
            arguments = Bundle().apply {
                putLong("extra_activity_local_id", playerItem.activityId)
                putLong("extra_activity_definition_remote_id", playerItem.definitionId)
                putSerializable("extra_activity_flow_config", flowConfig)
            }
        }
    }
}
