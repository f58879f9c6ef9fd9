/*
 * Shows the recorded history of one activity definition as a horizontal graph and a vertical list
 * that always move together. The presenter, attached in onCreate, pushes the header, graph and
 * list data back through the View callbacks. Both RecyclerViews hold the same entries in opposite
 * order, so graph index g matches list index size - 1 - g. Drag scrolling, taps arriving over the
 * bus and scrollToPositions all convert between the two indices that way. A popup menu picks which
 * value the graph plots by writing a numeric code into graphAdapter.type.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.os.Bundle
import android.widget.PopupMenu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type as ActivityType
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ActivityActivityHistoryBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.presenter.ActivityHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapter
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapter
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapterCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapterStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.RxBus

/**
 * Acts as the presenter's View and owns both adapters, the popup menu and the bus subscriptions.
 */
class ActivityHistoryActivity : BaseActivity(), ActivityHistoryPresenter.View {

    companion object

    @Inject
    lateinit var activityHistoryBus: ActivityHistoryBus
    @Inject
    lateinit var presenter: ActivityHistoryPresenter

    /**
     * Assigned in showGraph; every later reader (the spinner listeners, scrollToPositions, the
     * list's scroll listener) throws if it runs before that.
     */
    lateinit var graphAdapter: ActivityHistoryGraphAdapter
    /**
     * Assigned in showList; the graph-click handler and the graph's scroll listener read its item
     * count, so they need showList to have run.
     */
    lateinit var listAdapter: ActivityHistoryListAdapter
    /**
     * Built in showHeader and reopened on every tap of the dropdown.
     */
    lateinit var popupMenu: PopupMenu

    /**
     * Unsynchronised lazy, which works only because the binding is touched only on the main
     * thread; the first access is in onCreate's setContentView.
     */
    val binding: ActivityActivityHistoryBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityActivityHistoryBinding.inflate(layoutInflater)
    }

    /**
     * Falls back to -1 when the extra is absent, so no history entry matches and nothing starts
     * selected.
     */
    private val activityLocalId: Long by lazy {
        intent.getLongExtra("extra_activity_local_id", -1)
    }
    /**
     * Exposed as activityId so the presenter knows which definition's history to load; -1 when the
     * extra is missing.
     */
    private val activityDefinitionRemoteId: Long by lazy {
        intent.getLongExtra("extra_activity_definition_remote_id", -1)
    }
    /**
     * Filled in onResume and cleared in onPause, so bus clicks are handled only while the screen
     * is in the foreground.
     */
    val subscriptions = CompositeSubscription()

    override val activityId get() = activityDefinitionRemoteId

    /**
     * The transition has to be applied right after super.finish() to replace the default exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_down_anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection must come before the presenter call at the end of onCreate, because presenter
        // is a lateinit field set here.
        InjectorActivityUI.get(this).injectActivityHistoryActivity(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.toolbar.show()
        binding.toolbar.apply {
            setSupportActionBar(this)
            displayBackArrow(this)
            supportActionBar?.title = this@ActivityHistoryActivity.resources.getString(R.string.activity_history_title)
            // Keep the toolbar clear of the status bar
            setStatusBarPadding()
            // Show elevation on the top part when the list is scrolled
            binding.activityHistoryVerticalList.linkScrollHeightToViewElevation(binding.topPart)
        }

        binding.activityHistoryVerticalList.setOnApplyWindowInsetsListener(BottomInsetsListener(0))

        // Starts loading; the presenter answers through showHeader, showGraph and showList.
        presenter.attachViewAndLoadList(this)
    }

    override fun onResume() {
        super.onResume()

        presenter.trackScreen()

        // A tap on graph item p becomes list item size - 1 - p: with 10 entries, graph position 2
        // maps to list position 7.
        subscriptions.add(
                RxBus.subscribeOnUi(ActivityHistoryBus.graphItemClicks) { (position) -> scrollToPositions(graphPosition = position, listPosition = listAdapter.items.size - 1 - position) }
        )

        // The reverse mapping, using the graph's item count and assuming both adapters hold the
        // same number of entries.
        subscriptions.add(
                RxBus.subscribeOnUi(ActivityHistoryBus.listItemClicks) { (position) -> scrollToPositions(graphPosition = graphAdapter.items.size - 1 - position, listPosition = position) }
        )
    }

    /**
     * clear() unsubscribes everything yet leaves the composite reusable, so onResume can add new
     * subscriptions.
     */
    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    /**
     * Chooses the menu labels and the label-to-graph-code mapping from the type and its flags,
     * then applies the first entry. It reads graphAdapter, so showGraph must already have run.
     */
    override fun showHeader(activityDefinition: ActivityDefinition) {
        val spinnerItemLabelIds: Array<String>
        val positionSelectedListener: SpinnerOnItemSelectedListener
        when (activityDefinition.type) {
            ActivityType.STRENGTH -> {
                if (activityDefinition.usesWeights) {
                    spinnerItemLabelIds = resources.getStringArray(R.array.activity_history_type_strength_uses_weights)
                    positionSelectedListener = SpinnerOnItemSelectedListenerStrengthUsesWeights()
                } else {
                    spinnerItemLabelIds = resources.getStringArray(R.array.activity_history_type_strength)
                    positionSelectedListener = SpinnerOnItemSelectedListenerStrength()
                }
            }
            ActivityType.CARDIO -> {
                if (activityDefinition.hasDistance) {
                    spinnerItemLabelIds = resources.getStringArray(R.array.activity_history_type_cardio_has_distance)
                    positionSelectedListener = SpinnerOnItemSelectedListenerCardioHasDistance()
                } else {
                    spinnerItemLabelIds = resources.getStringArray(R.array.activity_history_type_cardio)
                    positionSelectedListener = SpinnerOnItemSelectedListenerCardio()
                }
            }
            else -> return
        }

        // Each label becomes one menu item in array order, so a menu position lines up with the
        // position cases of the chosen listener.
        popupMenu = PopupMenu(this, binding.dropdown).apply {
            setOnMenuItemClickListener(SpinnerMenuItemClickListener(this@ActivityHistoryActivity, positionSelectedListener))

            // Add menu entries
            spinnerItemLabelIds.forEach { spinnerItemLabelId ->
                menu.add(spinnerItemLabelId)
            }
        }
        // Applies entry 0 to the graph at once, so the chart and the dropdown text agree before
        // any tap.
        positionSelectedListener.selectPosition(0)
        binding.spinnerText.text = popupMenu.menu.getItem(0).title

        binding.dropdown.setThrottledClickListener { popupMenu.show() }
        binding.dropdown.show()
    }

    /**
     * Picks the adapter for the type, wires the shared scroll syncing and preselects the entry
     * whose id equals activityLocalId.
     */
    override fun showGraph(activityDefinition: ActivityDefinition, items: List<ActivityHistoryGraphItem>) {
        graphAdapter = when (activityDefinition.type) {
            ActivityType.STRENGTH -> ActivityHistoryGraphAdapterStrength()
            ActivityType.CARDIO -> ActivityHistoryGraphAdapterCardio()
        }
        binding.graph.addOnScrollListener(ParallelScrollListener())
        binding.graph.layoutManager = ParallelLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.graph.adapter = graphAdapter

        // If a history-item was selected, calculate the position in the list and scroll to it instantly (no animation)
        val initialItemPosition = items.indexOfFirst { activityHistoryGraphItem ->
            activityHistoryGraphItem.activity.activityId == activityLocalId
        }

        // indexOfFirst yields -1 when no entry matches, which leaves the graph with no selection.
        graphAdapter.apply {
            selectedPosition = initialItemPosition
            this.items = items
            notifyDataSetChanged()
        }
        // With no match, the graph opens on its last item instead; for 8 entries that is index 7.
        val indexToScrollTo = if (initialItemPosition == -1) items.size - 1 else initialItemPosition
        binding.graph.scrollToPosition(indexToScrollTo)
    }

    /**
     * Sets up the vertical list like showGraph. Here the unmatched index of -1 goes straight to
     * the selection and to scrollToPosition.
     */
    override fun showList(activityDefinition: ActivityDefinition, items: List<ActivityHistoryListItem>) {
        listAdapter = when (activityDefinition.type) {
            ActivityType.STRENGTH -> ActivityHistoryListAdapterStrength()
            ActivityType.CARDIO -> ActivityHistoryListAdapterCardio()
        }
        binding.activityHistoryVerticalList.addOnScrollListener(ParallelScrollListener())
        binding.activityHistoryVerticalList.layoutManager = ParallelLinearLayoutManager(this)
        binding.activityHistoryVerticalList.adapter = listAdapter

        // If a history-item was selected, calculate the position in the list and scroll to it instantly (no animation)
        val indexToScrollTo = items.indexOfFirst { activityHistoryListItem ->
            activityHistoryListItem.activityItem.activityId == activityLocalId
        }
        listAdapter.apply {
            selectedPosition = indexToScrollTo
            this.items = items
        }
        listAdapter.notifyDataSetChanged()

        binding.activityHistoryVerticalList.scrollToPosition(indexToScrollTo)
    }

    /**
     * Scrolls both views to the tapped entry and toggles the selection in each. Tapping the
     * selected entry again clears it, and tapping another moves it.
     */
    fun scrollToPositions(graphPosition: Int, listPosition: Int) {
        val selectedPosition = listAdapter.selectedPosition
        // Selected 4 and tapped 5 gives 150 ms; tapped 8 gives 500 ms. With nothing selected (-1),
        // a tap on 0 also counts as a neighbour.
        val delay = if (listPosition - selectedPosition == 1) {
            // Neighbouring positions scroll quickly, so update the selection sooner
            150
        } else {
            500
        }
        // The list selection is applied after the delay, letting the smooth scroll run before the
        // highlight changes.
        when (selectedPosition) {
            -1 -> {
                binding.graph.smoothScrollToPosition(graphPosition)
                binding.activityHistoryVerticalList.smoothScrollToPosition(listPosition)
                binding.activityHistoryVerticalList.postDelayed(SelectionUpdateRunnable(this@ActivityHistoryActivity, listPosition, 0), delay.toLong())
            }
            // Tapping the already selected row posts a reset instead of a new selection.
            listPosition -> {
                binding.graph.smoothScrollToPosition(graphPosition)
                binding.activityHistoryVerticalList.smoothScrollToPosition(listPosition)
                binding.activityHistoryVerticalList.postDelayed(ResetSelectionRunnable(this@ActivityHistoryActivity, 0), delay.toLong())
            }
            else -> {
                // The old highlight is cleared right away; the new one arrives later through the
                // posted runnable.
                listAdapter.selectedPosition = -1
                binding.graph.smoothScrollToPosition(graphPosition)
                binding.activityHistoryVerticalList.smoothScrollToPosition(listPosition)
                binding.activityHistoryVerticalList.postDelayed(SelectionUpdateRunnable(this@ActivityHistoryActivity, listPosition, 1), delay.toLong())
            }
        }

        // Update the selection for the graph
        graphAdapter.apply {
            // The graph changes at once; only the affected items are rebound, both the old and the
            // new one when the selection moves.
            val previousSelectedPosition = this.selectedPosition
            when (previousSelectedPosition) {
                -1 -> {
                    // Make graph select the chart
                    this.selectedPosition = graphPosition
                    notifyItemChanged(graphPosition)
                }
                graphPosition -> {
                    // Unselect the item in the graph
                    this.selectedPosition = -1
                    notifyItemChanged(graphPosition)
                }
                else -> {
                    // Select the new item
                    this.selectedPosition = graphPosition
                    notifyItemChanged(previousSelectedPosition)
                    notifyItemChanged(graphPosition)
                }
            }
        }
    }

    /**
     * Base for the menu choices. Subclasses map a menu position to a graph value code, and
     * selectPosition redraws the chart with it.
     */
    abstract inner class SpinnerOnItemSelectedListener {
        // Maps the chosen menu position to the value type shown by the graph
        abstract fun applySelection(position: Int)

        /**
         * Turns animation on before rebinding so the graph animates to the new values.
         */
        fun selectPosition(position: Int) {
            graphAdapter.animate = true
            applySelection(position)
            graphAdapter.notifyDataSetChanged()
            // Posted to the graph's message queue, so it runs only after the current main-thread
            // work, including the rebind request above.
            binding.graph.post(ResetSelectionRunnable(this@ActivityHistoryActivity, 1))
        }
    }

    /**
     * Menu position to graph code: 0→0, 1→2, 2→3, 3→5; any other position falls back to 0, the
     * same as entry 0.
     */
    inner class SpinnerOnItemSelectedListenerStrength : SpinnerOnItemSelectedListener() {
        override fun applySelection(position: Int) {
            val history = when (position) {
                0 -> 0
                1 -> 2
                2 -> 3
                3 -> 5
                else -> 0
            }
            graphAdapter.type = history
        }
    }

    /**
     * With weights the first entry maps to 6 and positions 1 to 6 map to 0 to 5, so position 3
     * gives 2; unknown positions fall back to 6.
     */
    inner class SpinnerOnItemSelectedListenerStrengthUsesWeights : SpinnerOnItemSelectedListener() {
        override fun applySelection(position: Int) {
            val history = when (position) {
                0 -> 6
                1 -> 0
                2 -> 1
                3 -> 2
                4 -> 3
                5 -> 4
                6 -> 5
                else -> 6
            }
            graphAdapter.type = history
        }
    }

    /**
     * Two menu entries map to 0 and 2; anything else gives 0.
     */
    inner class SpinnerOnItemSelectedListenerCardio : SpinnerOnItemSelectedListener() {
        override fun applySelection(position: Int) {
            val history = when (position) {
                0 -> 0
                1 -> 2
                else -> 0
            }
            graphAdapter.type = history
        }
    }

    /**
     * Positions 0 to 3 map to 0, 2, 1, 3, so position 2 plots code 1; unknown positions give 0.
     */
    inner class SpinnerOnItemSelectedListenerCardioHasDistance : SpinnerOnItemSelectedListener() {
        override fun applySelection(position: Int) {
            val history = when (position) {
                0 -> 0
                1 -> 2
                2 -> 1
                3 -> 3
                else -> 0
            }
            graphAdapter.type = history
        }
    }

    /**
     * Each RecyclerView gets its own instance, so the state below belongs to one view. Only
     * scrolling that starts with a user drag is mirrored. Programmatic smooth scrolls never enter
     * DRAGGING, so they don't echo back.
     */
    inner class ParallelScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Set on DRAGGING and cleared on IDLE; SETTLING leaves it alone, so a fling after a drag
         * keeps syncing until it stops.
         */
        var activeRecyclerView: RecyclerView? = null

        /**
         * Last position mirrored, so a new smooth scroll starts only when the visible item changes
         * rather than on every pixel.
         */
        var lastPosition: Int = -1

        // Remember which RecyclerView is being dragged
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // RecyclerView isn't scrolling anymore
                    activeRecyclerView = null
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    activeRecyclerView = recyclerView
                }
                RecyclerView.SCROLL_STATE_SETTLING -> {
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Both checks need the event's own view to be the one the user is dragging.
            val isGraphScrollActive = (recyclerView === binding.graph) && activeRecyclerView === binding.graph
            val isListScrollActive = (recyclerView === binding.activityHistoryVerticalList) && activeRecyclerView === binding.activityHistoryVerticalList

            // Make the graph scroll live with the list while dragging
            if (isGraphScrollActive) {
                val graphLayoutManager = binding.graph.layoutManager as LinearLayoutManager
                // At the graph's start, a leftward move faster than 30 px jumps the list to its
                // final entry, which is graph item 0 in reverse order.
                if (graphLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 && dx < -30) {
                    // Graph is scrolled all the way to the left - quickly scroll list to the bottom
                    binding.activityHistoryVerticalList.smoothScrollToPosition(listAdapter.items.size - 1)
                } else {
                    // Scrolling in the middle of the graph - stay in sync with the list
                    val completelyVisibleItemPosition = graphLayoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastPosition != completelyVisibleItemPosition) {
                        lastPosition = completelyVisibleItemPosition
                        // The rightmost fully visible graph bar picks the list row: with 12
                        // entries, bar 8 maps to row 3.
                        val adapterPosition = listAdapter.items.size - 1 - completelyVisibleItemPosition
                        binding.activityHistoryVerticalList.smoothScrollToPosition(adapterPosition)
                    }
                }
            } else if (isListScrollActive) {
                val listLayoutManager = binding.activityHistoryVerticalList.layoutManager as LinearLayoutManager
                // At the bottom of the list, a downward move of more than 30 px sends the graph
                // back to its first item.
                if (listLayoutManager.findLastCompletelyVisibleItemPosition() == listAdapter.items.size - 1 && dy > 30) {
                    // List is scrolled to bottom - quickly scroll graph to its first item
                    binding.graph.smoothScrollToPosition(0)
                } else {
                    // Scrolling in the middle of the list - stay in sync with the graph
                    val completelyVisibleItemPosition = listLayoutManager.findFirstCompletelyVisibleItemPosition()
                    if (lastPosition != completelyVisibleItemPosition) {
                        lastPosition = completelyVisibleItemPosition
                        // The top fully visible row picks the graph bar: with 12 entries, row 3
                        // maps to bar 8.
                        val adapterPosition = graphAdapter.items.size - 1 - completelyVisibleItemPosition
                        binding.graph.smoothScrollToPosition(adapterPosition)
                    }
                }
            }
        }
    }
}
