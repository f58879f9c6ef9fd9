/*
 * Shows a confirmation screen with HTML text and a checkbox that controls whether the action
 * button is enabled. onCreate inflates the layout, injects dependencies, sets up the toolbar and
 * listeners, and attaches itself as the presenter's view last. Tapping the action button calls
 * presenter.close(). The view's close() returns RESULT_OK with the launching intent and finishes
 * with a custom animation.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.os.Bundle
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.postButtonUpdate
import velrato.android.common.extensions.setHtmlText
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.CovidConfirmationPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCovidConfirmationBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class CovidConfirmationActivity : BaseActivity(), CovidConfirmationPresenter.View {

    @Inject
    lateinit var presenter: CovidConfirmationPresenter

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Lazy without locking, so it must first be read from a single thread; here that happens in
     * onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityCovidConfirmationBinding.inflate(layoutInflater)
    }

    /**
     * The exit animation is set after super.finish(), so every finish, including the one in
     * close(), uses it.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_down_out_fade, R.anim.scale_small_in)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection comes after setContentView; the lateinit presenter and accentColor must not be
        // read before this line.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        binding.toolbar.title = resources.getString(R.string.covid_confirmation_header)
        binding.toolbar.setStatusBarPadding()

        // Listens to the scroll view so the toolbar's elevation can follow its scroll position.
        binding.scrollView.setOnScrollChangeListener(
            ToolbarElevationScrollListener(
                binding.toolbar,
                binding.scrollView
            )
        )

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        val confirmationText = resources.getString(R.string.covid_confirmation_confirmation)

        binding.confirmationText.setHtmlText(confirmationText)

        // Reacts to checkbox changes, whether from a direct tap or from the container toggle
        // below.
        // The action button is only enabled once the confirmation is checked.
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            binding.actionButton.isEnabled = isChecked
            binding.actionButton.postButtonUpdate()
        }

        // Flipping the checkbox from code still fires the checked-change listener above, so
        // tapping the container also updates the button.
        binding.confirmationContainer.setThrottledClickListener {
            val isChecked = binding.checkbox.isChecked
            binding.checkbox.isChecked = !isChecked
        }

        binding.actionButton.setThrottledClickListener {
            presenter.close()
        }
        binding.actionButton.applyWindowInsetsBottom()
        // No code sets the button's starting enabled state; that comes from the layout until the
        // checkbox first changes.
        binding.actionButton.postButtonUpdate()

        // Attached only after all views and listeners are set up.
        presenter.view = this
    }

    override fun close() {
        // Passes back the same intent that started the activity, so the caller receives its own
        // extras with the result.
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object
}
