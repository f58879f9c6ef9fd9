/*
 * Shows a club's class schedule in a web view and keeps its toolbar, picked week and screen
 * tracking in step with bottom-navigation selection. onCreate injects dependencies, then
 * onCreateView either restores the link, week, event type and club id from saved state or builds
 * the base classes path from the user's club id. buildUrl turns that base into the address by
 * splicing in a week segment and appending an event type. Picking a day in the calendar sheet
 * rewrites the week and reloads through buildUrl, while isStandalone and isVisible decide the
 * title and whether the screen is tracked.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.virtuagym.client.android.R

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

/**
 * Fragment that shows the club's class schedule in a web view.
 */
open class ClubWebSchedule : WebViewFragment(), BottomNavigationItem.BottomNavItemView {

    @Inject
    lateinit var fragmentBackStackHandlerBus: FragmentBackStackHandlerBus

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator

    /**
     * Base relative classes path without any week segment; buildUrl works on a copy, so repeated
     * date picks never stack segments.
     */
    private var url: String? = null
    /**
     * Path segment of the form /week/ plus a yyyy-MM-dd day, spliced in before the query string by
     * buildUrl.
     */
    var specificDate: String? = null
    /**
     * Last day picked in the calendar; it seeds the calendar sheet and survives saved state. Null
     * opens the sheet on today.
     */
    private var selectedDate: Timestamp? = null
    var eventType: String? = null
    private var clubId: Long = 0

    /**
     * When true, the standalone title is used and screen tracking is left to the host activity,
     * which tracks the same screen in its own onResume.
     */
    var isStandalone: Boolean = false

    /**
     * Holds the back-stack subscription made in onCreate; cleared in onDestroy.
     */
    private val subscriptions = CompositeSubscription()

    private lateinit var toolbar: BrandAwareToolbar

    init {
        // Turned on at construction, before any lifecycle call; the script run in onPageFinished
        // calls window.INTERFACE.
        isJavascriptInterfaceEnabled = true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_web_schedule
    }

    /**
     * When true, setupToolbar shows the up arrow and makes the navigation icon finish the
     * activity.
     */
    var showHomeUp: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById<BrandAwareToolbar>(R.id.toolbar)!!
        setupToolbar()
    }

    override fun buildUrl(): String {
        // A null or empty base path is logged with the user's club id and yields an empty string
        // instead of an address.
        if (url.isNullOrEmpty()) {
            Logger.logException(Exception("Empty classes link for club : " + userDetails.getClubId()))
            return ""
        } else {
            var urlToDisplay = url!!
            // Example: base /classes?in_app=1&pref_club=7&single_club=1 with specificDate /week/
            // plus a day gives /classes/week/ plus the day, followed by the original query.
            if (!specificDate.isNullOrEmpty()) {
                val weekIdentifierIndex = urlToDisplay.indexOf('?')
                if (weekIdentifierIndex != -1) {
                    urlToDisplay = urlToDisplay.substring(0, weekIdentifierIndex) + specificDate + urlToDisplay.substring(weekIdentifierIndex)
                } else {
                    // Without a query string the segment is appended to the end.
                    urlToDisplay += specificDate
                }
            }
            if (!TextUtils.isEmpty(eventType)) {
                // Added with & because the base from createClassesUrl already has a query string;
                // a null or empty eventType adds nothing.
                urlToDisplay += String.format("&event_type=%s", eventType)
            }
            // The finished relative address goes through the autologin generator and that result
            // is returned.
            return autologinUrlGenerator.buildAutologinUrl(urlToDisplay)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Only on class detail pages: the script reads the value attribute of the element with id
        // class_name and passes it to window.INTERFACE.getClassName.
        if (url.contains("classes/class")) {
            view.loadUrl("javascript:window.INTERFACE.getClassName(document.getElementById('class_name').getAttribute('value'));")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onCreateView reads userDetails to build the base
        // path.
        Injector.getFragmentComponent(this).inject(this)
        subscriptions.add(
            RxJavaExtensionsUtils.subscribeWith(fragmentBackStackHandlerBus.onBackStackPopped) {
                toolbar.title = getString(R.string.title_schedule)
            }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves every field that onCreateView restores, under the companion keys.
        outState.putString(EXTRA_CLASSES_LINK, url)
        outState.putString(EXTRA_SPECIFIC_DATE, specificDate)
        outState.putSerializable(EXTRA_SELECTED_DATE, selectedDate)
        outState.putString(EXTRA_EVENT_TYPE, eventType)
        outState.putLong(EXTRA_CLUB_ID, clubId)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }

    override fun onClicked() {
        // Marks the tab as not visible, which stops onResume from tracking the screen.
        isVisible = false
    }

    /** Drops the form data the schedule page kept, so a reload after a booking starts clean. */
    fun resetPostBodies() {
        webView.clearFormData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_select_date_in_calendar -> {
                // Opens the month calendar on the last picked day, or on today when none was
                // picked.
                UIExtensionsUtils.showInBottomSheet(
                    fragment = MonthCalendarBottomSheetFragment.createForDate(selectedDate ?: Timestamp.Factory.now()) { timestamp ->
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                        // Replacing specificDate rather than appending keeps one week segment per
                        // address; Locale.ROOT keeps the format independent of the device locale.
                        specificDate = "/week/" + simpleDateFormat.format(timestamp.toDate())
                        selectedDate = timestamp
                        // buildUrl starts again from the stored base, so the new week replaces the
                        // old one while the event type is kept.
                        val updatedUrl = buildUrl()
                        wv.loadUrl(updatedUrl)
                    },
                    hostViewForKeyboardListener = wv
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked only as a visible tab; standalone use leaves tracking to the host activity.
        if (!isStandalone && isVisible) {
            analyticsInteractor.trackScreen(AnalyticsScreen.SCHEDULE_WEB)
        }
    }

    /**
     * Runs from onViewCreated and again on each tab selection, so the support action bar and its
     * title are reset whenever the tab returns.
     */
    fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        if (isStandalone) {
            actionBar?.setTitle(R.string.activity_web_schedule_title)
        } else {
            actionBar?.setTitle(R.string.title_schedule)
        }

        if (showHomeUp) {
            actionBar?.setHomeButtonEnabled(true)
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setDisplayShowHomeEnabled(true)
            toolbar.setNavigationOnClickListener { activity!!.finish() }
        }
        // Needed so onCreateOptionsMenu is called and the calendar item reaches the toolbar.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated into the toolbar itself, not into the passed menu.
        toolbar.inflateMenu(R.menu.menu_schedule_webview)
        if (hasTitleAppearance) {
            toolbar.setTitleTextAppearance(activity, R.style.Toolbar_Title)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun setBadge(title: String) {
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = title
    }

    /**
     * When true, onCreateOptionsMenu applies the Toolbar_Title text style.
     */
    var hasTitleAppearance: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Saved state wins over a fresh build, so a recreated fragment keeps the picked week and
        // event type.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(EXTRA_CLASSES_LINK)
            specificDate = savedInstanceState.getString(EXTRA_SPECIFIC_DATE)
            selectedDate = savedInstanceState.getSerializable(EXTRA_SELECTED_DATE) as Timestamp?
            eventType = savedInstanceState.getString(EXTRA_EVENT_TYPE)
            clubId = savedInstanceState.getLong(EXTRA_CLUB_ID)
        } else {
            // Fresh start builds only the base path; specificDate and eventType keep whatever the
            // host set on the fragment.
            url = createClassesUrl()
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun createClassesUrl(): String? {
        clubId = userDetails.getClubId()
        // Example: club id 7 gives /classes?in_app=1&pref_club=7&single_club=1. Also stores the
        // result in the url field.
        url = "/classes" + "?in_app=1" + "&pref_club=" + clubId + "&single_club=1"
        return url
    }

    override fun onSelected() {
        // Marked visible before setupToolbar, so the tracking check below and later onResume calls
        // pass.
        isVisible = true
        setupToolbar()
        if (!isStandalone && isVisible) {
            analyticsInteractor.trackScreen(AnalyticsScreen.SCHEDULE_WEB)
        }
    }

    override fun onReselected() {
        isVisible = true
        // Reselecting reloads the current page rather than rebuilding the address.
        wv.reload()
    }

    /**
     * Set by the bottom-navigation callbacks; false until the tab is first selected.
     */
    private var isVisible: Boolean = false

    companion object {
        /**
         * Keys for the saved instance state bundle.
         */
        const val EXTRA_CLASSES_LINK = "extra_classes_link"
        const val EXTRA_SPECIFIC_DATE = "extra_specific_date"
        const val EXTRA_EVENT_TYPE = "extra_event_type"
        const val EXTRA_CLUB_ID = "extra_club_id"
        const val EXTRA_SELECTED_DATE = "extra_selected_date"
    }
}
