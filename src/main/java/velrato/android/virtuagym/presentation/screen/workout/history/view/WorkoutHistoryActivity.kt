/*
 * Android screen that shows workout history in a RecyclerView and implements the presenter's view
 * callbacks. onCreate inflates the binding, injects its dependencies, sets up the toolbar, empty
 * state, list and add button, and wires the adapter's delete listener. The presenter gets this
 * activity as its view at the end of onCreate, before onResume triggers the first load. The
 * options dialog and the confirmation prompt pass the user's choice back to the presenter, which
 * reloads and calls back into showItems or the empty-state methods.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.feedback.DialogOptionClickListener
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.presenter.WorkoutHistoryPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityWorkoutHistoryBinding
import javax.inject.Inject

class WorkoutHistoryActivity : BaseActivity(), WorkoutHistoryPresenter.WorkoutHistoryView {

    @Inject
    lateinit var adapter: WorkoutHistoryAdapter

    @Inject
    lateinit var presenter: WorkoutHistoryPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Created on first access, here in setContentView. NONE skips locking because only the main
     * thread reads it.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityWorkoutHistoryBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Runs before any injected field is used; the adapter is first touched at the delete
        // listener below.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.workout_history_title)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setStatusBarPadding()
        binding.list.linkScrollHeightToViewElevation(binding.toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.noContent.setImageAndText(R.drawable.ic_recipeworkout_activity_no_content, R.string.workout_history_empty_state)
        binding.noContent.resizeImage()
        binding.noContent.applyPrimaryColor()

        // The enum options are mapped to their nameResId in deleteOptions order, so a dialog
        // position still matches the presenter's list. The call goes through presenter.view, which
        // is this activity.
        adapter.deleteListener = object : WorkoutHistoryItemViewHolder.OnItemDeleteClickListener {
            override fun onItemDelete(item: WorkoutHistoryItem) {
                val deleteOptionNames = arrayListOf<Int>()
                for (deleteOption in presenter.deleteOptions) {
                    deleteOptionNames.add(deleteOption.nameResId)
                }
                // Stored before the dialog opens, so the later option or confirmation handler
                // knows which entry to delete.
                presenter.itemToDelete = item
                presenter.view.showDeleteOptions(deleteOptionNames)
            }
        }

        binding.list.layoutManager = LinearLayoutManager(this)
        // The default_margin dimension is truncated to whole pixels for the spacing decoration.
        val marginSize = resources.getDimension(R.dimen.default_margin).toInt()
        binding.list.addItemDecoration(VerticalSpaceItemDecoration(marginSize, true))
        binding.list.adapter = adapter

        binding.addWorkoutButton.setOnClickListener(
            ClickDispatcher(
                this,
                10
            )
        )

        // Window-inset padding is added to the add button only when the user has not selected a
        // coach client.
        if (!userDetails.hasSelectedCoachClient()) {
            binding.addWorkoutButton.applyWindowInsetsPadding()
        }

        // Assigned last in onCreate; onResume always follows, so the view exists before
        // onViewResumed loads data.
        presenter.view = this
    }

    override fun onPause() {
        super.onPause()

        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Every resume, not only the first, reloads the list and tracks the screen.
        presenter.onViewResumed()
    }

    override fun showItems(items: List<WorkoutHistoryItem>) {
        // The whole list is replaced, so every row is rebound rather than animated individually.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun showNoContent() {
        binding.noContent.visibility = View.VISIBLE
    }

    override fun hideNoContent() {
        binding.noContent.hide()
    }

    override fun showList() {
        binding.list.show()
    }

    override fun hideList() {
        binding.list.hide()
    }

    /**
     * Resource ids are resolved to strings in the same order, keeping positions aligned with the
     * presenter's options. The listener is built with CLICK_METHOD_DELETE_OPTION to mark which
     * dialog produced the click.
     */
    override fun showDeleteOptions(deleteOptions: ArrayList<Int>) {
        val deleteOptionNames = arrayListOf<String>()
        for (deleteOption in deleteOptions) {
            deleteOptionNames.add(resources.getString(deleteOption))
        }

        val choiceDialogListener = DialogOptionClickListener(this, CLICK_METHOD_DELETE_OPTION)
        val dialog = dialogFactory.createOptionsDialog(deleteOptionNames, choiceDialogListener, null)
        dialog.show()
    }

    override fun showDeleteConfirmation() {
        // Built from two string resources; only the OK path deletes anything.
        val dialog = dialogFactory.createPromptDialog(R.string.delete_and_preserve_dialog_subtitle, R.string.workout_history_delete)
        dialog.listener = object : OkCancelDialog.Listener {
            // The deletion is launched in a coroutine, so the dialog closes right away, before the
            // reload finishes.
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onConfirmationDialogOkClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun finish() {
        super.finish()

        // Applied after super.finish so the closing screen slides down instead of using the
        // default exit animation.
        overridePendingTransition(R.anim.no_movement, R.anim.slide_down)
    }

    companion object {
        private const val CLICK_METHOD_DELETE_OPTION = 10
    }
}
