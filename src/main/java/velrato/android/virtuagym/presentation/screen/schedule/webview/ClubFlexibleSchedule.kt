/*
 * Shows the schedule admin page in a WebViewFragment as a bottom-navigation tab, loading it
 * through an autologin URL. isActive follows the tab callbacks: onSelected and onReselected set
 * it, and onClicked clears it. Screen tracking runs on resume or selection, but only while the tab
 * is active and the toolbar is hidden. When showToolbar is set, setupToolbar installs the layout's
 * toolbar as the activity's action bar, with an up button that finishes the activity. It runs
 * after the view is created, on selection, and whenever the back-stack bus reports a pop, through
 * a subscription that lasts from onCreate to onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.extensions.subscribeWith
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.virtuagym.client.android.R
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

open class ClubFlexibleSchedule : WebViewFragment(), BottomNavigationItem.BottomNavItemView {

    @Inject
    lateinit var fragmentBackStackHandlerBus: FragmentBackStackHandlerBus
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator
    private lateinit var toolbar: BrandAwareToolbar
    private var isActive = false
    var showToolbar = false
    private val subscriptions = CompositeSubscription()

    /**
     * Runs at construction, so the flag is already set on the base WebViewFragment before any
     * lifecycle callback.
     */
    init {
        isBottomNavigationScreen = true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_schedule_web
    }

    override fun getWebUrl(): String {
        return autologinUrlGenerator.buildAutologinUrl(ADMIN_URL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)

        // setupToolbar uses toolbar, which is only assigned in onViewCreated. So, with showToolbar
        // set, a pop must arrive after the view exists.
        subscriptions.add(fragmentBackStackHandlerBus.onBackStackPopped.subscribeWith {
            setupToolbar()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findToolbar(view)
        setupToolbar()
    }

    override fun usesCustomToolbar(): Boolean {
        return false
    }

    private fun findToolbar(view: View) {
        // The !! throws if the layout has no view with id toolbar.
        toolbar = view.findViewById<BrandAwareToolbar>(R.id.toolbar)!!
    }

    private fun trackScreen() {
        // Example: with showToolbar false, a resume after onClicked tracks nothing, while a resume
        // after onSelected tracks SCHEDULE_WEB.
        if (!showToolbar && isActive) {
            analyticsInteractor.trackScreen(AnalyticsScreen.SCHEDULE_WEB)
        }
    }

    internal fun setupToolbar() {
        if (showToolbar) {
            toolbar.visibility = View.VISIBLE
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            val actionbar = (activity as AppCompatActivity).supportActionBar
            actionbar?.setHomeButtonEnabled(true)
            actionbar?.setDisplayHomeAsUpEnabled(true)
            actionbar?.setDisplayShowHomeEnabled(true)
            toolbar.setNavigationOnClickListener { activity?.finish() }
            setHasOptionsMenu(true)
        }
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    override fun setBadge(title: String) {
        (activity as AppCompatActivity).supportActionBar?.title = title
    }

    override fun onSelected() {
        isActive = true
        setupToolbar()
        trackScreen()
    }

    override fun onClicked() {
        isActive = false
    }

    override fun onReselected() {
        isActive = true
        // Reselecting the active tab reloads the page instead of running setupToolbar again.
        webView.reload()
    }

    companion object {
        private val ADMIN_URL = "/web-view/schedule/admin"

        const val defaultIndex = 0
    }
}
