/*
 * Hosts the flexible club schedule fragment as its own screen, with the branded toolbar, tracking
 * of the web schedule screen on each resume and a fade-out on close.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle

import androidx.fragment.app.Fragment

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityWebScheduleBinding

import javax.inject.Inject

class FlexibleScheduleWebviewActivity : FragmentWrapperActivity() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun createFragment(): Fragment {
        // The fragment is configured to show its toolbar.
        return ClubFlexibleSchedule().apply {
            showToolbar = true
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
        analyticsInteractor.trackScreen(AnalyticsScreen.SCHEDULE_WEB)
    }

    override fun finish() {
        super.finish()
        // Replaces the closing animation: this screen fades out while the one beneath stays put.
        overridePendingTransition(R.anim.stay, R.anim.fade_out)
    }

    private val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivityWebScheduleBinding.inflate(layoutInflater)
    }

    override fun getLayoutResId() = R.layout.activity_web_schedule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view comes from the lazily inflated binding, which is created on this first
        // access.
        setContentView(binding.root)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        // Applies bottom window inset handling to the content view after the system UI mode is
        // set.
        UIExtensionsUtils.applyWindowInsetsBottom(binding.content)
    }

    companion object
}
