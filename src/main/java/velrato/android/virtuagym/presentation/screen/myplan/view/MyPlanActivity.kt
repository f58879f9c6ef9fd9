/*
 * Shows a scrolling plan screen made of habit, workout and meal cards under a toolbar. Every
 * onResume records the screen in analytics and refreshes all three cards, so returning from
 * another screen reloads their content. onPause clears only the workout card presenter's
 * subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.myplan.view

import android.os.Bundle
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityMyPlanBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class MyPlanActivity : BaseActivity() {

    companion object

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMyPlanBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after setContentView, which is fine because analyticsInteractor is first
        // used in onResume.
        setContentView(binding.root)
        Injector
            .obtain(this)
            .inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setTitle(R.string.my_plan)
        binding.toolbar.setStatusBarPadding()

        // Both the toolbar and the scroll view are passed in so that the listener can tie the
        // toolbar to the scroll position.
        binding.scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(binding.toolbar, binding.scrollView))

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
    }

    override fun onPause() {
        super.onPause()
        // This is the only teardown on pause, and the workout card's refresh in onResume is its
        // counterpart.
        binding.workoutCard.cardPresenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        analyticsInteractor.trackScreen(AnalyticsScreen.MY_PLAN)
        // Runs on every resume, including the first one just after onCreate.
        binding.habitCard.refresh()
        binding.workoutCard.refresh()
        binding.mealCard.refresh()
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish so that it sets the animation for this activity's exit.
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    }
}
