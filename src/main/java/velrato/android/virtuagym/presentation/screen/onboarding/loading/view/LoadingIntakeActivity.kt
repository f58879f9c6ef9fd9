/*
 * The layout is built in code, with a centered progress bar above a centered message. onCreate
 * injects, gives itself to the presenter as view and starts watching the sync. onLoadingFinished
 * then hands on to PostIntakeNavigator with the trial offer on and closes this screen.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.loading.view

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter.LoadingIntakePresenter
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.PostIntakeNavigator
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/** Shown while the intake is saved and the member's plan is prepared; then the app moves on. */
class LoadingIntakeActivity : BaseActivity(), LoadingIntakePresenter.View {

    @Inject
    lateinit var presenter: LoadingIntakePresenter

    @Inject
    lateinit var postIntakeNavigator: PostIntakeNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(TextView(context).apply { setText(R.string.intake_loading_message); gravity = Gravity.CENTER })
        })
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        // Passing the activity as owner binds the sync observer to this screen's lifecycle. The
        // view must already be set here, because the observer calls it.
        presenter.startLoading(this)
    }

    override fun onLoadingFinished() {
        // With true, a user without Pro is sent to the Pro intake, and a Pro user goes home.
        postIntakeNavigator.activateFreeTrial(true)
        finish()
    }
}
