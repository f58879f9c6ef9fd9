/*
 * Screen that lists body metric entries for one metric type over a chosen timeframe, working as
 * the view half of a presenter pair. It builds the toolbar, list, spinner and fab, and forwards
 * taps, timeframe changes and contextual-menu clicks to the presenter. The presenter calls back
 * through the View methods to fill the list, switch between list, empty and pro-overlay states,
 * and open or close the action mode. Injection has to finish before the accent color is applied
 * and before presenter.injectView. Each onResume refetches the data, and the presenter reads the
 * prefilled date and metric type from the launching intent.
 */
package velrato.android.features.progress.presentation.screen.detail.view

import android.app.Dialog
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBindings
import velrato.androd.features.progress.R
import velrato.androd.features.progress.databinding.ActivityProgressTrackerDetailBinding
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.isDarkModeEnabled
import velrato.android.common.extensions.isFoodTrackerDarkMode
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.screen.detail.presenter.ProgressTrackerDetailPresenter
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailAdapter
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailGraphItemDelegateAdapter
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailListItem
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailListItemDelegateAdapter
import javax.inject.Inject

open class ProgressTrackerDetailActivity : BaseActivity(), ProgressTrackerDetailPresenter.View {

    @Inject
    internal lateinit var presenter: ProgressTrackerDetailPresenter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var becomeProController: BecomeProController

    /**
     * Holds the contextual action mode opened by startActionMode, or null when none is open, so
     * hideEditMenuItem and showEditMenuItem do nothing while it is null.
     */
    private var actionMode: ActionMode? = null
    /**
     * Created once in initList and reused if initList runs again; until then setItems is a no-op
     * because of the safe call.
     */
    private var adapter: ProgressDetailAdapter? = null

    /**
     * Inflated on first access without locking; that first access is setContentView in onCreate,
     * on the UI thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityProgressTrackerDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must run before setupAccentColor, which reads the lateinit accentColor and would throw
        // if it were still unset.
        InjectorProgress.getComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar, isDarkModeEnabled())
        binding.toolbar.setStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Clears any selection listener until setTimeframeSpinnerData installs the adapter and the
        // real listener at the end of onCreate.
        binding.spinner.setOnItemSelectedListener(null)
        binding.becomePro.setOnClickListener {
            presenter.onBecomeProClicked()
        }

        setupAccentColor()
        initList()

        // The presenter receives its view before the timeframe list is read from its interactor on
        // the next line.
        presenter.injectView(this)

        // Seeds the spinner with the interactor's date labels and preselects its current index.
        setTimeframeSpinnerData(presenter.timeframeInteractor.currentTimeframe, presenter.timeframeInteractor.dates())
    }

    private fun initList() {
        if (adapter == null) {
            adapter = ProgressDetailAdapter().apply {
                addDelegate(
                    ProgressDetailGraphItemDelegateAdapter(object : ProgressDetailGraphItemDelegateAdapter.Listener {
                        override fun onEditMetric(item: BodyMetric) {
                            presenter.onEditMetricClicked(item)
                        }

                        override fun onDeleteMetric(item: BodyMetric) {
                            // A single tapped entry is wrapped in a list so it goes through the
                            // same delete path as a multi-selection.
                            presenter.onDeleteMetricRequested(arrayListOf(item))
                        }
                    })
                )
                addDelegate(ProgressDetailListItemDelegateAdapter(object : ProgressDetailListItemDelegateAdapter.Listener {
                    override fun onItemClicked(item: ProgressDetailListItem) {
                        // Passes the item's selected flag with its metric so the presenter can
                        // track the multi-selection.
                        presenter.onSelectedItemStateChanged(item.selected, item.bodyMetric)
                    }

                })
                )
                // Stable ids let RecyclerView match rows across setItems calls, which relies on
                // the adapter returning an id for each item.
                setHasStableIds(true)
            }
        }
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.list.applyWindowInsetsTop()

        // The fab is looked up inside its container layout
        val fabContainer = binding.fabContainer
        // Throws with the resource name if the container has no child with this id, instead of
        // failing later on a null fab.
        val fab = ViewBindings.findChildViewById<BrandAwareFab>(fabContainer, R.id.fab)
            ?: throw NullPointerException("Missing required view with ID: " + fabContainer.resources.getResourceName(R.id.fab))
        fab.setThrottledClickListener {
            presenter.onClickPlus()
        }

        fab.applyWindowInsetsBottom()
    }

    override fun setItems(list: List<ListItem>) {
        adapter?.setItems(list)
    }

    private fun setupAccentColor() {
        binding.spinner.background.tintDrawable(accentColor.resolveColor())
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so entries added or edited elsewhere show up
        // without extra wiring.
        presenter.fetchBodyMetrics()
        presenter.analyticsInteractor.trackScreenVisited(AnalyticsScreen.PROGRESS_DETAIL)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(2130772035, 2130772042)
    }

    private fun setTimeframeSpinnerData(currentTimeframeSelection: Int, timeframeList: ArrayList<String>) {
        val spinnerAdapter = ArrayAdapter(this, R.layout.spinner_list_item_progress_detail, timeframeList)

        binding.spinner.adapter = spinnerAdapter
        binding.spinner.setSelection(currentTimeframeSelection)
        binding.spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Scrolls to the top on every callback, but refetches only when the index really
                // changed. For example, with currentTimeframe 1, the callback caused by
                // setSelection(1) only scrolls; picking position 2 stores 2 and fetches.
                binding.list.smoothScrollToPosition(0)
                if (presenter.timeframeInteractor.currentTimeframe != position) {
                    presenter.timeframeInteractor.currentTimeframe = position
                    presenter.fetchBodyMetrics()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })
    }

    override fun startActionMode() {
        actionMode = startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.menu_progress_detail, menu)
                val color: Int
                // The icon tint depends on the food tracker dark mode flag: the light color in
                // dark mode, the dark color otherwise.
                if (!isFoodTrackerDarkMode) {
                    color = ContextCompat.getColor(this@ProgressTrackerDetailActivity, velrato.android.common.R.color.velrato_black_light)
                } else {
                    color = ContextCompat.getColor(this@ProgressTrackerDetailActivity, velrato.android.common.R.color.velrato_white)
                }
                listOf(R.id.trash, R.id.edit).forEach { menuItem ->
                    val drawable = menu.findItem(menuItem).icon
                    // mutate() gives this icon its own drawable state, so tinting it does not
                    // change other users of the same drawable.
                    drawable?.mutate()?.tintDrawable(color)
                }
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Returning false reports that the menu was not changed on preparation.
                return false
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                if (item.itemId == R.id.edit) {
                    presenter.onEditClicked()
                } else if (item.itemId == R.id.trash) {
                    presenter.onDeleteClicked()
                }
                // Returns true for every item id, so clicks are always reported as handled, even
                // for ids other than edit and trash.
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // Tells the presenter that the mode ended, whether it was closed through
                // closeActionMode or by the user.
                presenter.onActionModeDestroyed()
            }
        })
    }

    /**
     * Returns true only when an open mode was finished here, and false when there was nothing to
     * close.
     */
    override fun closeActionMode(): Boolean {
        val currentActionMode = actionMode
        if (currentActionMode != null) {
            currentActionMode.finish()
            actionMode = null
            return true
        }
        return false
    }

    override fun hideEditMenuItem() {
        // Index 0 relies on edit being the first item in menu_progress_detail; nothing is hidden
        // while no mode is open.
        actionMode?.menu?.getItem(0)?.isVisible = false;
    }

    override fun showEditMenuItem() {
        actionMode?.menu?.getItem(0)?.isVisible = true;
    }

    override fun setToolbarTitle(title: String) {
        binding.toolbar.setTitle(title)
    }

    override fun showDeleteBodyMetricsDialog(bodyMetrics: ArrayList<BodyMetric>) {
        val listener = object : OkCancelDialog.Listener {
            // Deletes exactly the list captured when the dialog was built, then dismisses the
            // dialog.
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onBodyMetricsDeleted(bodyMetrics)
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }

        // The plural form is picked from the count, so one entry and several entries get different
        // confirmation text.
        val deleteBodyMetricPopup = PromptDialog(this, resources.getQuantityString(R.plurals.progress_tracker_delete_progress_confirm, bodyMetrics.size))
        deleteBodyMetricPopup.listener = listener
        deleteBodyMetricPopup.show()
    }

    override fun getPrefilledDate(): Timestamp? {
        val intent = intent
        // Returns null when the extra is absent; the cast to Timestamp? accepts that without
        // throwing.
        return intent.getSerializableExtra("extra_selected_date") as Timestamp?
    }

    override fun getMetricType(): String {
        val intent = intent
        // Falls back to an empty string when the launching intent carried no metric type.
        return intent.getStringExtra("extra_metric_type") ?: ""
    }

    override fun showList() {
        binding.list.show()
    }

    override fun hideList() {
        binding.list.hide()
    }

    override fun hideNoContentView() {
        binding.noContentView.hide()
    }

    override fun showNoContentView() {
        // Image, text and clickability are set again on each call rather than once at setup.
        binding.noContentView.setImageAndText(R.drawable.ic_progress_empty_state, R.string.progress_tracker_overview_empty)
        binding.noContentView.visibility = View.VISIBLE
        binding.noContentView.isClickable = true
    }

    override fun showBecomePro() {
        val listener = object : BecomeProController.Listener {
            override fun onBecomeProRequired(becomeProMessageType: BecomeProController.BecomeProMessageType) {
                // Opens the upsell with the translation of whichever message type the controller
                // reports.
                presenter.proNavigator.openProUpsell(becomeProMessageType.translation)
            }
        }

        becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.ADD_METRIC, listener)
    }

    override fun showProOverlay() {
        binding.proOverlay.show()
        // Tapping anywhere on the overlay takes the same path as the become-pro button.
        binding.proOverlay.setOnClickListener { view -> presenter.onBecomeProClicked() }
        binding.becomeProPromotion.show()
        binding.blurView.setBlurRadius(25f)
        // Closing is left to the presenter, which decides what to hide.
        binding.closeBecomeProTextView.setOnClickListener { presenter.onCloseOverlayClicked() }
    }

    override fun showBodyMetricDefinition(item: BodyMetricDefinition) {
    }

    override fun showFab() {
        // The whole container is toggled, not just the fab inside it.
        binding.fabContainer.show()
    }

    override fun hideFab() {
        binding.fabContainer.hide()
    }

    companion object
}
