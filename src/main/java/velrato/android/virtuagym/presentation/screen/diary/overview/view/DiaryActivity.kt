/*
 * Shows a scrollable grid of diary days and acts as the passive view for DiaryPresenter. onCreate
 * builds the UI, injects dependencies and wires the RecyclerView, then attaches itself to the
 * presenter. From then on the presenter pushes items, loader state, menu counts and messages back
 * through the View methods. Scroll events flow the other way: the visible range goes to the
 * presenter, and the first visible day sets the toolbar title. List updates and scrolls are posted
 * to the RecyclerView so they run in call order after pending layout, while results from launched
 * screens trigger a reload from a given day.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.Flow
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.presenter.DiaryPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryGridLayoutManager
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityDiaryBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import diary.overview.DiaryItemsUpdateRunnable

class DiaryActivity : BaseActivity(), DiaryPresenter.View {

    /**
     * Set by the inject call in onCreate; any use before that throws because the property is
     * lateinit.
     */
    @Inject
    lateinit var presenter: DiaryPresenter

    /**
     * Inflated on first access, which is setContentView in onCreate; LazyThreadSafetyMode.NONE
     * uses no locking, so it relies on reads from the main thread.
     */
    val binding: ActivityDiaryBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityDiaryBinding.inflate(layoutInflater)
    }

    /**
     * Created in onCreate before attachView, so presenter callbacks that reach it find it
     * initialized.
     */
    lateinit var adapter: DiaryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection follows setContentView and comes before every presenter use below.
        Injector.getActivityComponent(this).inject(this)
        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        // Called after setSupportActionBar because it writes the action bar title; earlier,
        // supportActionBar would be null and the title silently skipped.
        setSelectedDay(Timestamp.Factory.now())

        binding.toolbar.setStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Recycler view configuration.
        adapter = DiaryAdapter(object : DiaryAdapter.Listener {
            override fun onItemClicked(item: ListItem) {
                presenter.diaryItemClickInteractor.onItemClicked(
                    item = item,
                    source = AnalyticsScreen.DIARY_OVERVIEW
                )
            }

            override fun onItemLongClicked(item: ListItem) {}
        })
        binding.diaryRecyclerView.adapter = adapter
        val layoutManager = DiaryGridLayoutManager(this, adapter)
        binding.diaryRecyclerView.layoutManager = layoutManager
        binding.diaryRecyclerView.addItemDecoration(
            DiaryVerticalSpaceItemDecoration(
                context = this,
                adapter = adapter
            )
        )
        binding.diaryRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reports only while dragging or settling; with positions 10 to 20 visible this
                // calls onListScrolled(10, 20), and the idle state reports nothing.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = binding.diaryRecyclerView.layoutManager as DiaryGridLayoutManager
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val last = layoutManager.findLastVisibleItemPosition()
                    presenter.onListScrolled(first, last)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = binding.diaryRecyclerView.layoutManager as DiaryGridLayoutManager
                // The first visible position can be RecyclerView.NO_POSITION (-1) when nothing is
                // laid out, in which case this lookup yields null.
                val firstVisibleItemPosition = adapter.items.getOrNull(layoutManager.findFirstVisibleItemPosition())

                // Only day items update the title; if the top item is of any other kind, the
                // previous title stays.
                val timestamp = (firstVisibleItemPosition as? DiaryDayItem)?.timestamp
                timestamp?.let {
                    presenter.view.setSelectedDay(timestamp)
                }
            }
        })

        // Attached last so any view call the presenter makes at once finds the adapter, decoration
        // and listeners in place.
        presenter.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.diary)
        presenter.updateNotificationCount(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        presenter.trackOnResume()
    }

    override fun onPause() {
        super.onPause()
        // Subscriptions end on every pause, while onResume only tracks, so any renewed loading
        // comes from the presenter.
        presenter.unsubscribe()
        binding.confirmationView.reset()
    }

    override fun updateMenu(count: Int, menu: Menu?) {
        // A null menu or a missing item turns every step below into a no-op through safe calls.
        val menuItem: MenuItem? = menu?.findItem(R.id.action_notification)
        // The action view is replaced on each call, so the badge and click listener land on a
        // fresh view; a count of 3 shows "3".
        menuItem?.setActionView(R.layout.shared_menu_action_icon)
        val actionView = menuItem?.actionView
        actionView?.findViewById<TextView>(R.id.notification_badge)?.text = count.toString()
        val actionIcon: ImageView? = actionView?.findViewById(R.id.action_icon)
        actionIcon?.setOnClickListener(ActivityScreenClickListener(this, 23))
    }

    override fun setSelectedDay(day: Timestamp?) {
        // A null day leaves the current title unchanged.
        val dateTime = day ?: return
        var dateText = DateUtils.getMonthString(dateTime.getMonth(), DateUtils.LENGTH_LONG)
        // The year is added only outside the current year, so the title is either the month name
        // alone or the month name, a space and the year.
        if (!dateTime.isCurrentYear()) {
            dateText += " " + dateTime.getYear()
        }
        supportActionBar?.let {
            it.title = dateText
        }
    }

    override fun scrollToItem(listItem: ListItem) {
        // Posted so it runs after any earlier posted item update, letting the position lookup see
        // the new list.
        binding.diaryRecyclerView.post(Runnable {
            val position = adapter.findPositionOfTimestamp(listItem)
            val manager = binding.diaryRecyclerView.layoutManager as GridLayoutManager

            // Past position 35 the list is first reset to the top with zero offset and then moved;
            // for 40 both calls run, for 10 only the second.
            if (position > 35) {
                manager.scrollToPositionWithOffset(0, 0)
            }
            manager.scrollToPosition(position)
        })
    }

    override fun finish() {
        super.finish()
        // Applied right after super.finish so the closing uses these animations instead of the
        // default ones.
        @Suppress("deprecation")
        overridePendingTransition(R.anim.nothing, R.anim.slide_down_out)
    }

    override fun showLoader() {
        binding.loader.show()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    override fun setItems(items: List<ListItem>) {
        // All three update methods post the same runnable, differing only in changeType (0, 1 or
        // 2), so updates apply in call order on the list's queue.
        binding.diaryRecyclerView.post(DiaryItemsUpdateRunnable(
                items = items,
                activity = this,
                changeType = 0
        ))
    }

    override fun addPastItems(items: List<ListItem>) {
        binding.diaryRecyclerView.post(DiaryItemsUpdateRunnable(
                items = items,
                activity = this,
                changeType = 1
        ))
    }

    override fun addFutureItems(items: List<ListItem>) {
        binding.diaryRecyclerView.post(DiaryItemsUpdateRunnable(
                items = items,
                activity = this,
                changeType = 2
        ))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are dropped even when they carry data.
        if (resultCode == Activity.RESULT_CANCELED) return
        when (requestCode) {
            // This branch needs the nested flow bundle; the diary reloads from the data's
            // timestamp, and a confirmation appears only for booked or cancelled flows.
            24 -> {
                if (data != null && data.hasExtra("extra_flow_data")) {
                    val flowData = data.getBundleExtra("extra_flow_data")
                    val modifiedActivitiesData = flowData?.getSerializable("extra_diary_modified_data") as DiaryModifiedActivitiesData?
                    modifiedActivitiesData?.apply {
                        val date = timestamp
                        presenter.reloadDiaryFromDay(date, this)
                        val state = flow
                        // A missing name becomes an empty string in the confirmation text.
                        val name = activityName.orEmpty()
                        if (state == Flow.EVENT_BOOKED) {
                            presenter.showConfirmation(presenter.confirmationTextFactory.formatEventStarted(name, date))

                        } else if (state == Flow.EVENT_CANCELLED) {
                            presenter.showConfirmation(presenter.confirmationTextFactory.formatEventEnded(name, date))
                        }
                    }
                }
            }
            // Reloads from the returned timestamp with no modified data; a missing timestamp does
            // nothing, as do unmatched request codes.
            23 -> {
                val timestamp = data?.getSerializableExtra("extra_timestamp") as Timestamp?
                timestamp?.let {
                    presenter.reloadDiaryFromDay(it, null)
                }
            }
        }
    }

    override val modifiedActivities: DiaryModifiedActivitiesData? get() {
        // Read from the launching intent on each access; after clearModifiedActivities it returns
        // null.
        return intent.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData?
    }

    override fun clearModifiedActivities() {
        intent.removeExtra("extra_diary_modified_data")
    }

    override val currentDay: Timestamp get() {
        // Without the extra it falls back to the current time, which is recomputed on every read.
        val startDate = intent.getLongExtra("extra_start_load_date", System.currentTimeMillis())
        return Timestamp.Factory.fromMillis(startDate)
    }

    override fun showMessage(confirmationText: String) {
        binding.confirmationView.setTitle(confirmationText)
        binding.confirmationView.show()
    }

    companion object
}
