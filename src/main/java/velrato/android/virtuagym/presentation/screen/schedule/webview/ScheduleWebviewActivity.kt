/*
 * Opens the club web schedule as a standalone screen for one event type and week, both read from
 * the launching intent. createFragment takes the schedule id and open date, then configures a
 * ClubWebSchedule so its title, up button, event_type parameter and week segment match. Tracking
 * is done in this activity's onResume because the fragment skips its own when standalone. Layout,
 * insets, injection and the closing animation are handled as in the flexible schedule host.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle

import androidx.fragment.app.Fragment

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityWebScheduleBinding

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

class ScheduleWebviewActivity : FragmentWrapperActivity() {

    /**
     * Schedule id from the intent, passed on as the fragment's event type; null or empty adds no
     * event_type parameter.
     */
    var scheduleId: String? = null
    /**
     * Day the schedule opens on; defaults to now and is replaced from the intent in
     * createFragment.
     */
    private var openDate: Timestamp = Timestamp.Factory.now()

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun createFragment(): Fragment {
        scheduleId = intent.getStringExtra(EXTRA_SCHEDULE_ID)
        // A missing date extra falls back to the current time, so the schedule opens on the
        // current week.
        openDate = intent.getSerializableExtra(EXTRA_SCHEDULE_OPEN_ON_DATE) as Timestamp? ?: Timestamp.Factory.now()

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

        return ClubWebSchedule().apply {
            // Standalone selects the fragment's standalone title and turns off its own screen
            // tracking.
            isStandalone = true
            // Shows the up arrow, whose tap finishes this activity.
            showHomeUp = true
            eventType = scheduleId
            // Same /week/ plus yyyy-MM-dd form that the fragment's calendar produces, formatted
            // with Locale.ROOT so it does not depend on the device locale.
            specificDate = "/week/" + simpleDateFormat.format(Date(openDate.getMillis()))
        }
    }

    override fun setupToolbar() {
        useBrandedToolbar = true
    }

    override fun setupViews() {
        // Injection happens here; onResume uses analyticsInteractor, so this must have run first.
        Injector.getActivityComponent(this).inject(this)
    }

    override fun onResume() {
        super.onResume()
        // The only tracking for this screen, since the standalone fragment skips its own.
        analyticsInteractor.trackScreen(AnalyticsScreen.SCHEDULE_WEB)
    }

    override fun finish() {
        super.finish()
        // This screen fades out on close while the one beneath stays put.
        overridePendingTransition(R.anim.stay, R.anim.fade_out)
    }

    private val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivityWebScheduleBinding.inflate(layoutInflater)
    }

    override fun getLayoutResId() = R.layout.activity_web_schedule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        UIExtensionsUtils.applyWindowInsetsBottom(binding.content)
    }

    companion object {
        /**
         * Intent extra keys read in createFragment.
         */
        private const val EXTRA_SCHEDULE_ID = "extra_schedule_id"
        private const val EXTRA_SCHEDULE_OPEN_ON_DATE = "extra_schedule_open_on_date"
    }
}
