/*
 * Hosts a swipeable pager with one page per check-in barcode and wires the presenter's load and
 * delete flows to it. onCreate sets up views and injection, registers itself as the presenter's
 * view, then starts the first load, and each later load result replaces all pages through
 * showBarcodes. The add menu item opens the create screen for a result. A successful result
 * reloads, while a cancelled one closes this screen when the interactor holds no barcodes.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCheckInBarcodesBinding
import kotlin.LazyThreadSafetyMode
import javax.inject.Inject

/**
 * Shows an activity to present the list of check-in barcodes.
 */
class CheckInBarcodesActivity : BaseActivity(), CheckInBarcodesView {

    @Inject
    lateinit var presenter: CheckInBarcodesPresenter

    private lateinit var adapter: CheckInBarcodesPagerAdapter

    private val binding: ActivityCheckInBarcodesBinding by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        ActivityCheckInBarcodesBinding.inflate(layoutInflater)
    }

    /**
     * Read by the delete listener to pick which barcode to remove.
     */
    override val currentPosition: Int get() = binding.pager.currentItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must finish before the presenter is used below.
        Injector.activityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.checkin_where_you_are)
        displayBackArrow(binding.toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        adapter = CheckInBarcodesPagerAdapter(supportFragmentManager)
        binding.pager.adapter = adapter
        binding.indicator.setViewPager(binding.pager)
        binding.indicator.strokeColor = ContextCompat.getColor(this, R.color.body_soft)
        binding.indicator.fillColor = ContextCompat.getColor(this, R.color.body_soft)

        binding.removeButton.setOnClickListener { presenter.showDeleteCheckinBarcodeWarningDialog() }
        binding.removeButton.applyWindowInsetsPadding()

        // Set before loadBarcodes so the result callback has a view to deliver to.
        presenter.view = this
        // FLAG_SECURE keeps the barcodes out of screenshots and the recent-apps preview.
        setSecure()
        presenter.loadBarcodes()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so these animations replace the default exit transition.
        overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.check_in_barcodes_add) {
            val navigator = presenter.navigator
            // The request code 4 must match the check in onActivityResult, and no transition
            // options are passed.
            navigator.startActivityForResultWithTransition(
                Intent(navigator.activity, CheckInCheckInBarcodeCreateActivity::class.java),
                4,
                null
            )
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun setSecure() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_check_in_barcodes)
        return true
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.CHECK_IN_BARCODE)
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes pending loads and deletes so their callbacks do not reach the view while it
        // is paused.
        presenter.subscriptions.clear()
    }

    /**
     * Builds a fresh fragment for each barcode, so three barcodes give three pages and an empty
     * list gives none. Because the adapter reports POSITION_NONE, every existing page is recreated
     * on notify.
     */
    override fun showBarcodes(barcodes: List<CheckInBarcode>) {
        val fragments = ArrayList<Fragment>()
        barcodes.mapTo(fragments) {
            CheckInBarcodeFragment.newInstance(it)
        }
        adapter.fragments = fragments
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                presenter.loadBarcodes()
            } else if (presenter.checkInBarcodeGetInteractor.barcodes.isEmpty()) {
                // Nothing left to show once creating the first barcode was cancelled.
                presenter.navigator.finishActivity()
            }
        } else {
            // Any request code other than 4 goes to the base activity.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object
}
