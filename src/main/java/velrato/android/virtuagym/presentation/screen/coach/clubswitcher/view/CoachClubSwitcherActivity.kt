/*
 * Shows a list of club switcher items for a coach and passes each tap to
 * CoachClubSwitcherPresenter, which drives the screen through the View callbacks. onCreate
 * inflates the layout, injects its dependencies, wires the adapter listener and attaches itself as
 * the presenter's view. onResume asks the presenter to load, and onPause clears the presenter's
 * subscriptions. The presenter answers with showItems, loading or error dialogs, or
 * finishWithResult, which returns RESULT_OK to the caller.
 */
package velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherAdapter
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter.CoachClubSwitcherPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachClubSwitcherBinding
import javax.inject.Inject

class CoachClubSwitcherActivity : BaseActivity(), CoachClubSwitcherPresenter.View {

    @Inject
    lateinit var presenter: CoachClubSwitcherPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var adapter: ClubSwitcherAdapter

    private var loadingDialog: LoadingDialog? = null

    /**
     * Inflated on first access, which is setContentView in onCreate; the unsynchronized lazy
     * relies on the binding being touched only from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityCoachClubSwitcherBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection must come before the adapter, presenter and dialogFactory are used below,
        // since reading a lateinit field before it is set throws.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(velrato.android.coremodules.R.string.select_an_item)
        displayBackArrow(binding.toolbar)

        binding.list.linkScrollHeightToViewElevation(binding.toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Initialize the list
        binding.list.layoutManager = LinearLayoutManager(this)
        adapter.listener = object : ClubSwitcherAdapter.Listener {
            override fun onItemClick(item: ClubSwitcherItem) {
                presenter.onItemClicked(item)
            }
        }
        binding.list.adapter = adapter
        binding.list.applyWindowInsetsTop()

        // Assigned at the end of onCreate so the view is in place before onResume calls
        // onScreenResumed.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        presenter.onScreenResumed()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the CompositeSubscription unsubscribes whatever is still running, so no
        // callback reaches the paused screen; the next onResume starts over through
        // onScreenResumed.
        presenter.subscriptions.clear()
    }

    override fun showItems(items: List<ClubSwitcherItem>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showLoading() {
        // Each call builds a new dialog and keeps only the latest reference, so dismissLoading
        // closes the most recent one.
        loadingDialog = dialogFactory.createLoadingDialog(getString(R.string.working))
        loadingDialog?.show()
    }

    override fun showErrorDialog() {
        dialogFactory.createMessageDialog(resources.getString(velrato.android.coremodules.R.string.application_doesnt_have_network_connection)).show()
    }

    override fun showGenericErrorDialog() {
        dialogFactory.createMessageDialog(resources.getString(velrato.android.coremodules.R.string.generic_error)).show()
    }

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Every finish, including the one in finishWithResult, applies the fade animations.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.ps__fade_in, R.anim.ps__fade_out_activity)
    }

    companion object
}
