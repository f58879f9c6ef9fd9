/*
 * Shows one calendar day's diary items in a list, or an empty-state view when the presenter
 * decides there are none. The presenter chooses what to show and calls back into this fragment as
 * its view. The order of setup matters: onCreate injects the lateinit fields, and onViewCreated
 * builds the adapter, registers the fragment as the presenter's view and asks it to load items.
 * Every callback that touches the adapter depends on that order. The day comes from the
 * "extra_timestamp" argument, and action sheets, delete prompts and date pickers send the user's
 * choice back to the presenter. Confirmation text and dismissal go up to the optional Listener.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.view.CalendarWidgetVerticalSpaceItemDecoration
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.presenter.CalendarDayPagePagePresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsOptionItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCalendarDayPagerDayPageBinding

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class CalendarDayPageFragment : Fragment(), CalendarDayPagePagePresenter.View {

    @Inject
    internal lateinit var userDetails: UserDetails

    @Inject
    internal lateinit var presenter: CalendarDayPagePagePresenter

    @Inject
    internal lateinit var dialogFactory: DialogFactory

    private lateinit var adapter: DiaryAdapter
    /**
     * The binding is inflated once, on first access, with no parent, so later onCreateView calls
     * on the same instance return the same root. NONE mode skips locking, so it must only be read
     * from one thread.
     */
    val viewBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentCalendarDayPagerDayPageBinding.inflate(layoutInflater)
    }

    /**
     * One sheet instance serves every showActions call, and each call overwrites its selected
     * item, actions and listener.
     */
    private val actionsBottomSheet: CalendarActionsBottomSheetFragment = CalendarActionsBottomSheetFragment()

    /**
     * Receives what setConfirmationText and closeDialog forward; while listener is null those
     * calls do nothing.
     */
    interface Listener {
        fun onConfirmation(confirmationText: String)

        fun onDismissed()
    }

    var listener: Listener? = null

    override fun showActions(actions: List<CalendarActionsOptionItem>, selectedItem: ListItem) {
        actionsBottomSheet.apply {
            this.selectedItem = selectedItem
            this.availableActions = actions
            // Inside apply this assigns the sheet's own listener, not the fragment's, as the
            // object's type shows; the presenter handles the action before the sheet is dismissed.
            listener = object : CalendarActionsBottomSheetFragment.Listener {
                override fun onAction(action: CalendarActionsOptionItem, item: ListItem) {
                    presenter.onActionClicked(action, item)
                    actionsBottomSheet.dismiss()
                }
            }
        }.also { fragment ->
            fragment.showInBottomSheet(viewBinding.root)
        }
    }

    /**
     * Coach mode reads the client name from prefs and falls back to the generic client string when
     * it is missing or blank. It then picks one future, today or past message. Client mode picks
     * at random from 4 future, 5 today or 5 past variants, so the text can change between calls.
     */
    override fun showEmptyState(day: Timestamp) {
        viewBinding.noContentView.setContentWithButton(
            R.drawable.emojipack_default_confused,
            if (userDetails.isCoachMode()) {
                (VelratoAppBase.prefs.getString("selected_coach_client.name") ?: "").ifBlank {
                    getString(R.string.client)
                }.let { clientName ->
                    when {
                        day.isInFuture() -> getString(R.string.empty_diary_coach_pager_go_future, clientName)
                        // Today is tested against now truncated to midnight, and the future check
                        // runs first, so it wins whenever it matches.
                        day.isSameDay(Timestamp.Factory.now().withTime(0, 0, 0)) -> getString(R.string.empty_diary_coach_pager_today, clientName)
                        else -> getString(R.string.empty_diary_coach_pager_go_past, clientName)
                    }
                }
            } else {
                when {
                    day.isInFuture() -> listOf(
                        R.string.empty_diary_client_pager_go_future_0,
                        R.string.empty_diary_client_pager_go_future_1,
                        R.string.empty_diary_client_pager_go_future_2,
                        R.string.empty_diary_client_pager_go_future_3
                    )
                    day.isSameDay(Timestamp.Factory.now().withTime(0, 0, 0)) -> listOf(
                        R.string.empty_diary_client_pager_today_0,
                        R.string.empty_diary_client_pager_today_1,
                        R.string.empty_diary_client_pager_today_2,
                        R.string.empty_diary_client_pager_today_3,
                        R.string.empty_diary_client_pager_today_4,
                    )
                    else -> listOf(
                        R.string.empty_diary_client_pager_go_past_0,
                        R.string.empty_diary_client_pager_go_past_1,
                        R.string.empty_diary_client_pager_go_past_2,
                        R.string.empty_diary_client_pager_go_past_3,
                        R.string.empty_diary_client_pager_go_past_4,
                    )
                }.random().let { getString(it) }
            },
            if (day.isBefore(Timestamp.Factory.now().withTime(0, 0, 0))) {
                // Only days before today's midnight get the go-to-today label; today and later
                // days get the go-to-date label.
                getString(R.string.empty_diary_pager_go_to_today)
            } else {
                getString(R.string.empty_diary_pager_go_to_date)
            }
        ) {
            // Once onViewCreated has run, presenter.view is this fragment, so a button tap ends in
            // listener?.onDismissed().
            presenter.view.closeDialog()
        }

        viewBinding.noContentView.resizeImage()
        viewBinding.noContentView.applyPrimaryColor()
        viewBinding.noContentView.visibility = View.VISIBLE
    }

    /**
     * Removes the item first, so newPosition is read against the shorter list. For example, with 4
     * items, moving 1 to 2 leaves 3 and inserts at 2, while any newPosition at or past the new
     * size appends. notifyItemChanged rebinds the moved row so its content matches its new place.
     */
    override fun notifyItemMoved(item: ListItem, previousPosition: Int, newPosition: Int) {
        adapter.items.removeAt(previousPosition)

        if (newPosition < adapter.items.size) {
            adapter.items.add(newPosition, item)
        } else {
            adapter.items.add(item)
        }

        adapter.notifyItemMoved(previousPosition, newPosition)
        adapter.notifyItemChanged(newPosition)
    }

    /**
     * The options are string resource ids, resolved in order, so the position the dialog reports
     * matches the index in options.
     */
    override fun showDeleteOptions(options: ArrayList<Int>) {
        val deleteOptions = mutableListOf<String>()
        options.forEach { option ->
            deleteOptions.add(getString(option))
        }
        val dialog = dialogFactory.createOptionsDialog(deleteOptions,
            { position -> presenter.onDeleteOptionClicked(position) }, getString(R.string.delete_item))
        dialog.show()
    }

    override fun openAction(action: CalendarActionsOptionItem) {
        // Skips the picker while detached. Otherwise the picker opens on this page's date and
        // returns the chosen date together with the action.
        if (context != null) {
            val timestamp = this.getSelectedDate()
            MonthCalendarBottomSheetFragment.createForDate(timestamp) { newTimestamp ->
                presenter.onDatePickerDateSelected(newTimestamp, action)
            }.also { fragment ->
                fragment.showInBottomSheet(viewBinding.root)
            }
        }
    }

    override fun clearItems() {
        viewBinding.noContentView.hide()
    }

    override fun getSelectedDate(): Timestamp {
        // The cast is to a non-null type, so this throws if arguments or the key are missing.
        return (this.arguments?.getSerializable("extra_timestamp") as Timestamp)
    }

    override fun hideEmptyState() {

        viewBinding.list.hide()
    }

    override fun notifyDataSetChanged() {
        viewBinding.list.show()
    }

    override fun showConfirmation(menuId: Int) {
        // OK confirms the delete through the presenter and then dismisses; cancel only dismisses.
        val dialog = dialogFactory.createPromptDialog(menuId, R.string.delete)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.confirmDelete()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun notifyItemRemoved(position: Int) {
        // The row view is looked up before removal, because afterwards the position maps to
        // another item. It is null when the row is off screen, and then no shrink animation runs.
        val itemView = (viewBinding.list.layoutManager as LinearLayoutManager)
            .findViewByPosition(position)

        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)

        itemView?.let { view ->
            val startHeight = viewBinding.list.measuredHeight
            val animator = AccelerateInterpolator(2f)

            // Pins the list to its current height so the animation can shrink it by the removed
            // row's height.
            viewBinding.list.layoutParams.height = startHeight
            viewBinding.list.requestLayout()

            object : Animation() {
                // True because the animation changes the list's layout size, not just how it is
                // drawn.
                override fun willChangeBounds(): Boolean {
                    return true
                }

                override fun applyTransformation(interpolatedTime: Float,
                                                 transformation: Transformation?) {
                    // AccelerateInterpolator(2f) maps time t to t^4. With a 1200px list and a
                    // 200px row, the height is 1188 at half of the 500 ms and 1000 at the end.
                    viewBinding.list.layoutParams.height = startHeight - (view.measuredHeight * interpolatedTime).toInt()
                    viewBinding.list.requestLayout()
                }
            }.also { animation ->
                animation.duration = 500
                animation.interpolator = animator
                viewBinding.list.startAnimation(animation)
            }
        }
    }

    override fun setItems(items: List<ListItem>) {
        adapter.setItems(items)
        // Posting delays the scroll until the new items have been laid out, so the list shows the
        // first item.
        viewBinding.list.post { viewBinding.list.scrollToPosition(0) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields, which onViewCreated and every view callback read.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A row click opens the presenter's item menu. An item action goes to the click
        // interactor, with the analytics screen chosen by coach mode.
        adapter = DiaryAdapter(object : DiaryAdapter.Listener {
            override fun onItemClicked(item: ListItem) {
                presenter.onItemMenuClicked(item)
            }

            override fun onItemAction(item: ListItem) {
                val screen = if (presenter.userDetails.isCoachMode()) {
                    AnalyticsScreen.COACH_CLIENT_DETAIL_PLAN
                } else {
                    AnalyticsScreen.HOME_CALENDAR
                }

                presenter.diaryItemClickInteractor.onItemClicked(item, screen)
            }
        })

        viewBinding.list.layoutManager = LinearLayoutManager(context)
        viewBinding.list.addItemDecoration(
            CalendarWidgetVerticalSpaceItemDecoration(requireContext())
        )
        viewBinding.list.adapter = adapter
        // Must be set before loadItems so the presenter's callbacks reach this fragment.
        presenter.view = this

        presenter.loadItems(null)
    }

    override fun setConfirmationText(confirmationText: String) {
        // Passes the text straight up to the host listener.
        listener?.onConfirmation(confirmationText)
    }

    override fun closeDialog() {
        listener?.onDismissed()
    }

    companion object
}
