/*
 * Shows one club's details and lets the user add it to their clubs. The ClubDetailItem and a
 * club-finder flag come from the launching intent. The presenter reads them through the View
 * methods and pushes each section back through the set, show and hide calls. onCreate wires the
 * views and attaches the presenter, onResume asks it to load, and onPause clears its
 * subscriptions, so loading is requested again on every resume. A successful club-picker result is
 * passed back to the caller and the screen closes.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener

import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailPresenter
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityClubDetailBinding

import javax.inject.Inject

class ClubDetailActivity : BaseActivity(), ClubDetailPresenter.View {

    /**
     * Lazy without locking, so it must only be touched on the main thread; setContentView in
     * onCreate touches it first.
     */
    val binding: ActivityClubDetailBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityClubDetailBinding.inflate(layoutInflater)
    }

    @Inject internal lateinit var dialogFactory: DialogFactory
    @Inject internal lateinit var presenter: ClubDetailPresenter
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set by setAddClubVisible and applied in onPrepareOptionsMenu after invalidateOptionsMenu
     * triggers it.
     */
    private var optionsMenuVisible = false

    /**
     * Returns null when the launching intent carries no such extra.
     */
    override fun getClubDetailItem(): ClubDetailItem? =
        intent.getSerializableExtra(EXTRA_CLUB_ID) as ClubDetailItem?

    override fun isInClubFinder(): Boolean =
        intent.getBooleanExtra(EXTRA_IS_FROM_CLUB_SWITCHER, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Must run before the presenter is used below, since the lateinit presenter throws if read
        // before injection.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(velrato.virtuagym.client.android.R.string.club_details)
        displayBackArrow(binding.toolbar)

        setStatusBarPadding(binding.toolbar)
        binding.scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(binding.toolbar, binding.scrollView))
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.addClubButton.applyWindowInsetsPadding()
        binding.addClubButton.setOnClickListener { presenter.addClubToUserClubs() }

        // Sets up the map inside the location card and ties it to this activity's lifecycle
        binding.clubLocationCard.init()
        // Attached last, after the toolbar, button and location card are set up, so any view calls
        // it makes find working views.
        presenter.attach(this)
    }

    override fun setAddClubVisible(visible: Boolean) {
        optionsMenuVisible = visible
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        binding.toolbar.inflateMenu(velrato.virtuagym.client.android.R.menu.activity_club_detail_menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == velrato.virtuagym.client.android.R.id.add_club) {
            // Opens the club finder with an empty list. The item still goes to super for default
            // handling.
            presenter.navigator.openClubFinder(ArrayList())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Drops the presenter's active subscriptions so no results reach the paused screen;
        // onResume loads again.
        presenter.subscriptions.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_CLUB_PICKER is forwarded: the same data goes back to this
        // screen's caller and the screen closes. Other results are ignored.
        if (requestCode == REQUEST_CLUB_PICKER && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(velrato.virtuagym.client.android.R.id.add_club)?.isVisible = optionsMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        presenter.loadItems()
    }

    override fun setContactDetails(item: ClubContactItem) {
        binding.clubContactCard.setData(item)
    }

    override fun setOpeningHours(item: ClubOpeninghoursItem) {
        binding.clubOpeninghoursCard.setData(item)
    }

    override fun showOpeningHours() {
        binding.clubOpeninghoursCard.show()
    }

    override fun hideOpeningHours() {
        binding.clubOpeninghoursCard.hide()
    }

    override fun showLocation() {
        binding.clubLocationCard.show()
    }

    override fun hideLocation() {
        binding.clubLocationCard.hide()
    }

    override fun showMessage(message: String) {
        dialogFactory.createMessageDialog(message).show()
    }

    override fun showServices() {
        binding.clubServicesCard.show()
    }

    override fun hideServices() {
        binding.clubServicesCard.hide()
    }

    override fun setContactInfo(contact: ClubContactItem) {
        binding.clubNameHeader.setData(contact)
    }

    override fun setServices(item: ClubServicesItem) {
        binding.clubServicesCard.setData(item)
        // Returns the scroll view to the top after the services card's content changes.
        binding.scrollView.smoothScrollTo(0, 0)
    }

    override fun setLocation(item: ClubLocationItem) {
        binding.clubLocationCard.setData(item)
    }

    override fun showClubsSection() {
        binding.addClubButton.show()
    }

    override fun hideClubsSection() {
        binding.addClubButton.hide()
    }

    override fun showLoading() {
        // Each call builds a new dialog and keeps only the latest reference, so hideLoading
        // dismisses only the most recent one.
        loadingDialog = dialogFactory.createLoadingDialog(getString(R.string.loading))
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish, so every close of this screen, including the club-picker
        // path, uses the fade-out transition.
        overridePendingTransition(R.anim.no_anim_short, R.anim.fade_out)
    }

    companion object {
        private const val EXTRA_CLUB_ID = "extra_club_id"
        private const val EXTRA_IS_FROM_CLUB_SWITCHER = "extra_is_from_club_switcher"
        private const val REQUEST_CLUB_PICKER = 24
    }
}
