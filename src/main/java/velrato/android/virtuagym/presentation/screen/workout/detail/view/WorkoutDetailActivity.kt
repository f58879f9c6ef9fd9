/*
 * Shows one workout's details as a scrolling list and acts as the view for WorkoutDetailPresenter,
 * which decides what to show and handles every user action. onCreate injects dependencies and
 * binds the presenter, and onResume subscribes to sync-finished events and refreshes, so data
 * loads only once the screen is in the foreground. The presenter pushes list items through
 * setItems into a WorkoutDetailAdapter that renders each view type with its own delegate adapter,
 * and clicks, buttons and menu items are routed back to the presenter. The selected date, plan
 * definition id and optional AI chat input all come from intent extras, which are saved and
 * restored when the activity is recreated. For AI-generated workouts, a normal finish() is
 * replaced by a bottom sheet that asks whether to discard the workout.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatUserInput
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.view.activity.WorkoutDetailActivityItemDelegateAdapter
import velrato.android.ui.activity.presentation.screen.workout.detail.view.activity.WorkoutDetailDorteNorItemDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader.WorkoutDetailDayHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.adapter.WorkoutDetailRateAiWorkoutItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WorkoutDetailButtonLayoutBinding
import javax.inject.Inject

/**
 * Implements the presenter's View contract and two click listener interfaces: one for single
 * activity rows, and one for DorteNor rows, which report the group and an index within it.
 */
class WorkoutDetailActivity : HeaderImageViewActivity(),
    WorkoutDetailPresenter.View,
    ActivityListItemViewHolderBuilder.OnItemClickedListener<WorkoutDetailActivityItem>,
    DorteNorItemViewHolder.OnItemClickedListener<WorkoutDetailActivityItem, DorteNorListItem<WorkoutDetailActivityItem>> {

    companion object {
        /**
         * onActivityResult checks this code: a screen launched with it that returns RESULT_OK with
         * extra_workout_deleted set to true makes this screen finish as deleted as well.
         */
        private const val REQUEST_CODE_DELETE_WORKOUT = 16
    }

    @Inject
    lateinit var presenter: WorkoutDetailPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var becomeProController: BecomeProController

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var permissionRequester: PermissionRequester

    private lateinit var adapter: WorkoutDetailAdapter
    /**
     * These menu flags start false and are only ever set to true, by the show*MenuItem methods,
     * and onPrepareOptionsMenu reads them every time the menu is rebuilt.
     */
    private var unlinkMenuVisible = false
    private var deleteMenuVisible = false
    private var discardMenuVisible = false
    /**
     * Each call to showLoadingDialog replaces this with a new dialog, so hideLoadingDialog can
     * only dismiss the most recent one; it is null before the first call.
     */
    private var loadingDialog: LoadingDialog? = null
    private lateinit var buttonBinding: WorkoutDetailButtonLayoutBinding
    /**
     * A single instance is reused, and finish() configures it again each time before showing it.
     */
    private val bottomSheetConfirmation = BottomSheetConfirmationFragment()

    /**
     * This is read from the intent on first access; it is null when the launching intent has no
     * "ai_chat_input" extra, and that null is what marks the workout as not AI-generated.
     */
    private val aiChatInputLazy: AiChatUserInput? by lazy {
        intent.getSerializableExtra("ai_chat_input") as AiChatUserInput?
    }

    override fun isAiGeneratedWorkout(): Boolean {
        return aiChatInputLazy != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen before the presenter field is touched on the next line;
        // otherwise the lateinit field would throw.
        Injector.getActivityComponent(this).inject(this)

        presenter.view = this
        // The presenter is immediately refreshed in resume
    }

    /**
     * All three items are inflated here, and onPrepareOptionsMenu then sets whether each one is
     * visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_activity_detail, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_unlink -> {
                // The confirmation shows only when the user has no movement product and the
                // definition's remoteId is neither null nor 0. For example, a remoteId of 0 opens
                // the editor instead, and the editor path needs a non-null localId.
                if (!presenter.userDetails.hasAtLeastOneMovementProduct() && presenter.result.definition.remoteId != 0L &&
                    presenter.result.definition.remoteId != null
                ) {
                    presenter.view.showUnlinkConfirmation()
                } else {
                    presenter.navigator.openWorkoutEditor(presenter.result.definition.localId!!, presenter.view.getSelectedDate())
                }

                true
            }

            R.id.action_discard -> {
                // Discard goes through a confirmation dialog first, while delete, below, is handed
                // straight to the presenter.
                presenter.view.showDiscardConfirmation()

                true
            }

            R.id.action_delete -> {
                presenter.deleteWorkout()

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * This runs again after each invalidateOptionsMenu call from the show*MenuItem methods. The
     * menu resource must define all three ids, because the results of findItem are used without
     * null checks.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val unlinkMenuItem = menu.findItem(R.id.action_unlink)
        unlinkMenuItem.isVisible = unlinkMenuVisible

        val deleteMenuItem = menu.findItem(R.id.action_delete)
        deleteMenuItem.isVisible = deleteMenuVisible

        val discardMenuItem = menu.findItem(R.id.action_discard)
        discardMenuItem.isVisible = discardMenuVisible

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The getters read only from the intent, so the saved values are copied back into it. This
     * happens before onResume, so the refresh that onResume triggers already sees the restored
     * date and id.
     */
    override fun onRestoreInstanceState(inState: Bundle) {
        val selectedDate = inState.getLong("extra_selected_date")
        val planDefinitionLocalId = inState.getLong("extra_plan_definition_local_id")

        intent.putExtra("extra_selected_date", selectedDate)
        intent.putExtra("extra_plan_definition_local_id", planDefinitionLocalId)

        super.onRestoreInstanceState(inState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        with(outState) {
            // getSelectedDate falls back to the current time, so if the intent had no date, the
            // instant saved here becomes fixed from now on.
            putLong("extra_selected_date", getSelectedDate().getMillis())
            putLong("extra_plan_definition_local_id", getPlanDefinitionLocalId())
        }

        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // Because this subscription is added on every resume and cleared in onPause, sync-driven
        // refreshes only happen while the screen is resumed; the direct refresh below loads data
        // without waiting for a sync.
        val subscription = presenter.syncBus.subscribeSyncFinished(object : OnSyncFinishedAction() {
            override fun onSyncFinished() = presenter.refresh()
        })
        presenter.subscriptions.add(subscription)

        presenter.refresh()
    }

    override fun onPause() {
        super.onPause()

        presenter.subscriptions.clear()
    }

    override fun setupContent() {
        // The lines below use buttonBinding right away, so they depend on this callback having run
        // by the time inflateStubLayout returns.
        inflateStubLayout(R.layout.workout_detail_button_layout) { stubView ->
            buttonBinding = WorkoutDetailButtonLayoutBinding.bind(stubView)
        }

        buttonBinding.actionButton.setThrottledClickListener {
            presenter.onActionButtonClicked()
        }

        if (!userDetails.isLoggedIn()) {
            buttonBinding.buttonContainer.applyWindowInsetsPadding()
        }

        buttonBinding.fabButton.setThrottledClickListener {
            presenter.onFabClicked()
        }
    }

    override val dimensionRatio: DimensionRatio = DimensionRatio.FOUR_BY_THREE

    override fun getSelectedDate(): Timestamp {
        // With no extra, every call returns the current instant, so two calls can give different
        // times.
        return Timestamp.Factory.fromMillis(intent.getLongExtra("extra_selected_date", System.currentTimeMillis()))
    }

    override fun getPlanDefinitionLocalId(): Long {
        // The result is 0 when the extra is absent.
        return intent.getLongExtra("extra_plan_definition_local_id", 0)
    }

    override fun getAiChatInput(): AiChatUserInput? {
        return aiChatInputLazy
    }

    override fun setTitle(title: String) {
        binding.textViewTitle.text = title
        binding.titleToolbar.text = title
    }

    override fun setItems(items: List<ListItem>) {
        adapter.setItems(items)
    }

    override fun showLoadingDialog() {
        val title = resources.getString(R.string.loading)
        loadingDialog = dialogFactory.createLoadingDialog(title)
        loadingDialog!!.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun finishWithModifiedActivity(activityId: Long) {
        // The caller gets the modified activity's id and the selected date in the result.
        // super.finish() skips the discard prompt in the overridden finish().
        val data = DiaryModifiedActivitiesData(getSelectedDate(), DiaryViewType.DEFAULT, activityId = activityId)
        intent.putExtra("extra_diary_modified_data", data)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Confirming, which is labelled Discard, asks the presenter to discard the workout;
     * cancelling, which is labelled Save, just closes with the transition, so leaving keeps the
     * workout. The other exit paths call super.finish() directly and so skip this prompt.
     */
    override fun finish() {
        if (isAiGeneratedWorkout()) {
            val listener = object : BottomSheetConfirmationFragment.Listener {
                override fun onConfirmed() {
                    presenter.discardWorkout()
                    bottomSheetConfirmation.dismiss()
                }

                override fun onCancelled() {
                    finishWithTransition()
                    bottomSheetConfirmation.dismiss()
                }
            }
            val title = resources.getString(R.string.delete_workout_warning)
            val message = resources.getString(R.string.asking_user_if_they_want_to_save_changes_or_no)
            val confirmText = resources.getString(R.string.discard)
            val cancelText = resources.getString(R.string.action_save)
            bottomSheetConfirmation.setup(title, message, confirmText, cancelText, listener)

            // The content root is the anchor for the bottom sheet, and the !! asserts that it
            // exists.
            val rootView: View = window.decorView.findViewById<View>(android.R.id.content)!!
            showInBottomSheet(bottomSheetConfirmation, rootView)
        } else {
            finishWithTransition()
        }
    }

    private fun finishWithTransition() {
        super.finish()
        // The custom animation is set right after finishing, so it applies to this screen's exit.
        overridePendingTransition(R.anim.movement_screen_anim_in, R.anim.movement_screen_anim_out)
    }

    override fun finishWithWorkoutDeleted() {
        // This is the same extra key that onActivityResult checks for REQUEST_CODE_DELETE_WORKOUT.
        intent.putExtra("extra_workout_deleted", true)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun showLeaveConfirmation() {
        val leaveConfirmationDialog = dialogFactory.createPromptDialog(
            R.string.action_confirm_leave,
            R.string.leave_you_will_loose_your_results_also_your_surname_q
        )
        // Any dismissal calls the overridden finish(), so for an AI-generated workout, the discard
        // bottom sheet appears instead of the screen closing.
        leaveConfirmationDialog.setOnDismissListener { finish() }
        leaveConfirmationDialog.show()
    }

    override fun showUnlinkConfirmation() {
        val unlinkConfirmation = dialogFactory.createDialog(
            R.string.confim_unlink_title, R.string.confirm_unlink_question
        )
        unlinkConfirmation.show()
    }

    override fun showDiscardConfirmation() {
        val discardConfirmation = dialogFactory.createPromptDialog(
            R.string.discard_workout_please_confirm,
            R.string.ai_generated_workout_discard_confirmation_message
        )
        // OK discards the workout through the presenter, and Cancel only cancels the dialog.
        discardConfirmation.listener =
            object : OkCancelDialog.Listener {
                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }

                override fun onOkClicked(dialog: Dialog?) {
                    presenter.discardWorkout()
                    dialog?.dismiss()
                }
            }
        discardConfirmation.show()
    }

    /**
     * This creates the lateinit adapter, so it has to run before the presenter's first setItems
     * call.
     */
    override fun setupListeners() {
        val recyclerView = binding.recyclerView
        recyclerView.show()

        // Sets up the activity item view holder
        val builder = ActivityListItemViewHolderBuilder<WorkoutDetailActivityItem>().apply {
            onItemClickedListener = this@WorkoutDetailActivity
        }

        val listener = object : WorkoutDetailRateAiWorkoutItemDelegateAdapter.Listener {
            override fun onFeedbackSelected(selected: Boolean) {
                presenter.onFeedbackSelected(selected)
            }
        }

        // The keys 1 to 5 must match the view types of the ListItems the presenter passes to
        // setItems, because a view type with no entry has no delegate to render it.
        adapter = WorkoutDetailAdapter().apply {
            // Keys are the list item view types
            delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
                put(3, WorkoutDetailHeaderItemDelegateAdapter())
                put(4, WorkoutDetailDayHeaderItemDelegateAdapter())
                put(1, WorkoutDetailActivityItemDelegateAdapter(builder))
                // This activity itself receives DorteNor clicks, through the onItemClicked
                // overload that takes the group and a position.
                put(2, WorkoutDetailDorteNorItemDelegateAdapter(this@WorkoutDetailActivity))
                put(5, WorkoutDetailRateAiWorkoutItemDelegateAdapter(listener))
            }
            setHasStableIds(false)
        }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.applyWindowInsetsTop()
    }

    override fun onItemClicked(item: DorteNorListItem<WorkoutDetailActivityItem>, position: Int) {
        // Here position indexes into the group's own activities, not into the adapter, and the
        // element is cast to WorkoutDetailActivityItem.
        presenter.onActivityClicked(item.activities[position] as WorkoutDetailActivityItem)
    }

    override fun onItemClicked(item: WorkoutDetailActivityItem) {
        presenter.onActivityClicked(item)
    }

    override fun setActionButtonText() {
        buttonBinding.actionButton.setText(R.string.action_select)
    }

    override fun showActionButton() {
        buttonBinding.actionButton.show()
    }

    override fun showFab() {
        buttonBinding.fabButton.show()
    }

    override fun hideFab() {
        // Typed as View so the extension is used instead of the fab's own hide()
        (buttonBinding.fabButton as View).hide()
    }

    override fun showProIcon() {
        binding.proIcon.show()
    }

    override fun hideProIcon() {
        binding.proIcon.hide()
    }

    override fun showUnlinkMenuItem() {
        // Once set, the flag stays true for the life of the activity; invalidateOptionsMenu leads
        // to onPrepareOptionsMenu being called again.
        unlinkMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun showDeleteMenuItem() {
        deleteMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun showDiscardMenuItem() {
        discardMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun showBecomeProMessage() {
        becomeProController.showBecomeProMessage(
            BecomeProController.BecomeProMessageType.WORKOUT_CREATE,
            object : BecomeProController.Listener {
                override fun onBecomeProRequired(type: BecomeProController.BecomeProMessageType) {
                    // The message type's translation value is what gets passed to the become-pro
                    // screen.
                    presenter.navigator.openBecomePro(type.translation)
                }
            }
        )
    }

    override fun showErrorMessage(message: String) {
        loadCoverImage(imageId = message, errorImage = R.drawable.asset_image_placeholder)
    }

    override fun updateDateButton() {
        val selectedDate = getSelectedDate()
        // The button shows the formatted date when the user has a movement product or the date is
        // not today; otherwise it shows "do later". For example, with no product, today gives "do
        // later" and yesterday gives the date.
        var buttonText = if (userDetails.hasAtLeastOneMovementProduct() || !selectedDate.isToday()) {
            dateFormatter.formatDate(this, selectedDate, null)
        } else {
            resources.getString(R.string.action_do_later)
        }
        buttonBinding.actionButton.text = buttonText
    }

    override fun showQuantityToast(quantity: Int) {
        // The quantity both chooses the plural form and is formatted into the message.
        val message = resources.getQuantityString(R.plurals.linked_state_toast, quantity, quantity)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 14 returns the selected users, and they are handed to the presenter's callback
        // only if one is set; the extra is cast to List<UserWeight> without a type check.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK && (data != null) && data.hasExtra(
                "extra_selected_users"
            )
        ) {
            val userWeights = data.getSerializableExtra("extra_selected_users") as List<UserWeight>
            presenter.userSelectionCallback?.invoke(userWeights)
        }

        if (requestCode == REQUEST_CODE_DELETE_WORKOUT && resultCode == Activity.RESULT_OK && (data != null) && data.hasExtra(
                "extra_workout_deleted"
            )
        ) {
            val wasDeleted = data.getBooleanExtra("extra_workout_deleted", false)
            if (wasDeleted) {
                presenter.view.finishWithWorkoutDeleted()
            }
        }

        // Request 22 logs a planned event, but only for AI-generated workouts. It then passes the
        // returned intent on as this screen's own result and finishes with no animation, bypassing
        // the discard prompt.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK && data != null) {
            // register activity scheduled analytics
            if (isAiGeneratedWorkout()) {
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_AI_WORKOUT_PLANNED)
            }
            setResult(Activity.RESULT_OK, data)
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Every path records the notification choice in prefs and then calls onActionButtonClicked, so
     * the action goes ahead whatever the user answers.
     */
    override fun showNotificationPermissionDialog() {
        val permissionDialog = dialogFactory.createPromptDialog(
            titleId = R.string.reminder_workout_plan,
            textId = R.string.reminder_workout_plan_notification,
            okButtonTextId = R.string.action_ok,
            cancelButtonTextId = R.string.action_dismiss
        )
        // This flag tells a button press apart from other dismissals. OK calls dismiss(), which
        // also fires the dismiss listener, and without the flag the action would run twice.
        var answered = false
        permissionDialog.listener =
            object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    answered = true
                    dialog?.dismiss()
                    // Both the granted and the denied outcome store their result before the action
                    // button logic continues.
                    permissionRequester.requestNotificationPermission(
                        context = applicationContext,
                        onGranted = {
                            VelratoAppBase.prefs.setString("notification_permission", "granted")
                            presenter.onActionButtonClicked()
                        },
                        onDenied = {
                            VelratoAppBase.prefs.setString("notification_permission", "permanently_denied")
                            presenter.onActionButtonClicked()
                        }
                    )
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    answered = true
                    VelratoAppBase.prefs.setString("notification_permission", "permanently_denied")
                    presenter.onActionButtonClicked()
                }
            }
        // This runs on any dismissal, but only acts when neither the OK nor the Cancel button
        // was used.
        permissionDialog.setOnDismissListener {
            if (!answered) {
                // Closing the dialog without using either button is treated the same as Cancel.
                VelratoAppBase.prefs.setString("notification_permission", "permanently_denied")
                presenter.onActionButtonClicked()
            }
        }
        permissionDialog.show()
    }
}
