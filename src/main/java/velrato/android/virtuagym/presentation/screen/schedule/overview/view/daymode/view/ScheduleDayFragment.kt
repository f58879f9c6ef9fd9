/*
 * Shows one day's scheduled events as a list, a loader or an empty or error message, driven by an
 * injected ScheduleDayPresenter that calls the show methods. getInstance stores the day's
 * timestamp in the arguments and sets the listener. onCreate then injects the presenter,
 * onViewCreated builds the list adapter and attaches this fragment as the presenter's view, and
 * onResume hands control to the presenter. Both loadEvents and event clicks are passed through to
 * the listener, so the host supplies the data and handles the clicks.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentScheduleDayPagerDayPageBinding
import javax.inject.Inject

/**
 * Fragment to display all scheduled events on an individual day.
 */
class ScheduleDayFragment : Fragment(), ScheduleDayPresenter.View {

    @Inject
    lateinit var presenter: ScheduleDayPresenter
    /**
     * Inflated on first use, whether from onCreateView or a show method, and reused after that.
     * LazyThreadSafetyMode.NONE takes no lock, so the first access must happen on a single thread.
     */
    private val binding: FragmentScheduleDayPagerDayPageBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentScheduleDayPagerDayPageBinding.inflate(layoutInflater)
    }
    /**
     * Created in onViewCreated, and showItems depends on it. This holds because the presenter's
     * view is assigned only after the adapter exists.
     */
    private lateinit var adapter: ScheduleEventAdapter
    /**
     * Set by getInstance, and by ScheduleActivity on pages that the fragment manager restores
     * after a recreation; without it, loading events and clicks find the listener uninitialized.
     */
    lateinit var listener: Listener

    /**
     * Delegates to the listener given in getInstance, or by ScheduleActivity on a restored page.
     */
    override suspend fun loadEvents(timestamp: Timestamp): ScheduleDayPresenter.EventDayResults {
        return listener.loadEvents(timestamp)
    }

    override fun showFilteredEmpty() {
        showNoContentMessage(R.drawable.ic_no_events, R.string.schedule_all_events_empty)
    }

    override fun showItems(items: List<ListItem>) {
        binding.noContentView.hide()
        binding.list.show()
        binding.loader.hide()
        // toMutableList gives the adapter its own copy, so later changes to the caller's list do
        // not reach it.
        adapter.items = items.toMutableList()
    }

    /**
     * Hides the list and loader, then shows noContentView with the given image and message,
     * resized and tinted with the primary color. The empty, filtered-empty and error states differ
     * only in these two resources.
     */
    private fun showNoContentMessage(drawableRes: Int, stringRes: Int) {
        binding.list?.let { _ ->
            binding.list.hide()
            binding.loader.hide()
            binding.noContentView.setImageAndText(drawableRes, stringRes)
            binding.noContentView.resizeImage()
            binding.noContentView.applyPrimaryColor()
            binding.noContentView.visibility = View.VISIBLE
        }
    }

    override fun showError() {
        showNoContentMessage(R.drawable.ic_alert, R.string.oops_something_wrong)
    }

    /**
     * Reads the timestamp that getInstance stored in the arguments. If no arguments were set,
     * casting null to the non-null Timestamp throws.
     */
    override val selectedTimestamp: Timestamp get() {
        return arguments?.getSerializable(EXTRA_TIMESTAMP) as Timestamp
    }

    override fun showEmpty() {
        showNoContentMessage(R.drawable.ic_no_events, R.string.schedule_all_events_no_events)
    }

    override fun showLoading() {
        binding.noContentView.hide()
        binding.list.hide()
        binding.loader.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because onViewCreated and onResume both use the presenter.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onViewCreated has already attached this fragment as the
        // presenter's view.
        presenter.onViewResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ScheduleEventAdapter(object : ScheduleEventItemViewHolder.EventItemListener {
            override fun onEventClicked(item: ScheduleEventItem) {
                listener.onEventClicked(item)
            }
        }, { })

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter
        // Assigned last, so any show call from the presenter finds the adapter and layout manager
        // already in place.
        presenter.view = this
    }

    interface Listener {
        suspend fun loadEvents(timestamp: Timestamp): ScheduleDayPresenter.EventDayResults
        fun onEventClicked(item: ScheduleEventItem)
    }

    companion object {

        private const val EXTRA_TIMESTAMP = "extra_timestamp"

        /**
         * @param timestamp The timestamp that this Fragment should display.
         */
        fun getInstance(timestamp: Timestamp, listener: Listener): ScheduleDayFragment {
            val extras = Bundle()
            extras.putSerializable(EXTRA_TIMESTAMP, timestamp)
            val fragment = ScheduleDayFragment()
            fragment.arguments = extras
            fragment.listener = listener
            return fragment
        }
    }

}
