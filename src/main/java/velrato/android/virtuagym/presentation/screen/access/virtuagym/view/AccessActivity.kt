/*
 * Runs the sign-in and sign-up screen. It lays out the screen, fills the embedded AccessFragment
 * with texts, images and a listener that passes login and signup requests to the injected
 * AccessPresenter. It then builds the presenter's settings from an intent extra, the flavour flag
 * and Google Play Services availability, and links presenter and view through
 * AccessView.attachPresenter. The presenter subscribes in onResume and unsubscribes in onPause.
 * Activity results go on to the Smart Lock presenter when Smart Lock is active, and the back key
 * first steps the fragment's animation back to its INITIAL state.
 */
package velrato.android.virtuagym.presentation.screen.access.virtuagym.view

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.fadeOut
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityAccessBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

/**
 * Displays all the sign in/up/onboarding for a user.
 */
class AccessActivity : BaseActivity() {

    /**
     * Built on first access, which is setContentView in onCreate; LazyThreadSafetyMode.NONE
     * assumes every access comes from the main thread.
     */
    private val binding: ActivityAccessBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAccessBinding.inflate(layoutInflater)
    }

    /**
     * Filled by the inject call in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var accessPresenter: AccessPresenter

    @Inject
    lateinit var accessView: AccessView

    /**
     * For request code SAVE_CREDENTIALS with RESULT_OK, the view shows the CMA access dialog.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {

            SAVE_CREDENTIALS -> {
                if (resultCode == RESULT_OK) {
                    accessPresenter.view.showEndUserRequestsAccessInCma()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent)
        // Every request code, SAVE_CREDENTIALS included, reaches the Smart Lock presenter, but
        // only when the settings set by attachPresenter have smartLockActive.
        with(accessPresenter) {
            if (settings.smartLockActive) {
                googleSmartLockPresenter.handleActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    /**
     * With no AccessFragment in the container, or with its animation at INITIAL, the normal back
     * behaviour runs; otherwise the fragment handles the step back.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.access_fragment_container) as? AccessFragment
        if (fragment == null || fragment.getAnimationState() == AccessFragment.AnimationState.INITIAL) {
            super.onBackPressed()
        } else {
            fragment.goBack()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        setContentView(binding.root)
        // Injection has to come before the listener and attachPresenter below, which use
        // accessPresenter and accessView.
        Injector.getActivityComponent(this).inject(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)
        // The status bar is transparent, so the logo gets a top margin equal to its height to sit
        // below it.
        val params = binding.clubLogo.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, resources.getStatusBarHeight(), 0, 0)
        binding.clubLogo.layoutParams = params

        // Hard cast: the layout must put an AccessFragment in this container, or onCreate throws.
        val fragment = supportFragmentManager.findFragmentById(R.id.access_fragment_container) as AccessFragment
        fragment.animationEnabled = false

        fragment.firstTexts.addAll(resources.getStringArray(R.array.first_texts).toList())
        fragment.secondTexts.addAll(resources.getStringArray(R.array.second_texts).toList())

        fragment.images.apply {
            val res = listOf(
                R.drawable.image_networks,
                R.drawable.image_equipment,
                R.drawable.image_progress,
                R.drawable.image_results
            )
            // The images keep the order networks, equipment, progress, results, and the non-null
            // assertion throws if any drawable fails to load.
            addAll(res.map { ContextCompat.getDrawable(this@AccessActivity, it)!! })
        }

        fragment.listener = object : AccessFragment.Listener {
            override fun onLoginClicked(email: String, password: String) {
                accessPresenter.loginWithEmail(email, password)
            }

            override fun onSignupClicked(email: String, password: String) {
                accessPresenter.signUpWithEmail(email, password)
            }

            override fun onSkipClicked() {
                // no-op
            }

            // The logo fades out over 200 ms once the fragment leaves INITIAL, and fades back in
            // when it returns there.
            override fun onAnimationStateChanged(currentState: AccessFragment.AnimationState) {
                if (currentState != AccessFragment.AnimationState.INITIAL) {
                    binding.clubLogo.fadeOut(200)
                } else {
                    binding.clubLogo.fadeIn(200)
                }
            }
        }

        // Runs only after the texts, images and listener are set on the fragment.
        fragment.initialize()

        val accessServiceSettingsBuilder = AccessPresenter.Settings.defaultBuilder
        // Smart Lock and sync turn on only if the extra is true (true when absent), the flavour
        // does not disable Smart Lock and Play Services report SUCCESS; if any check fails, those
        // fields keep the defaultBuilder values. Email access is enabled in every case.
        if (intent.getBooleanExtra(EXTRA_USE_GOOGLE_SMART_LOCK, true)) {
            if (!BuildFlavourConfig.isSmartLockDisabled &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
            ) {
                accessServiceSettingsBuilder.useSmartLock(true).syncEnabled(true)
            }
        }
        accessServiceSettingsBuilder.emailAccessEnabled(true)

        // Sets presenter.view and presenter.settings; onResume's subscribe and onActivityResult's
        // settings check depend on this having run.
        accessView.attachPresenter(accessPresenter, accessServiceSettingsBuilder.build())
    }

    override fun onPause() {
        super.onPause()

        // Paired with subscribe in onResume.
        accessPresenter.unsubscribe()
    }

    override fun onResume() {
        super.onResume()

        accessPresenter.subscribe()
    }

    companion object {
        /**
         * Request code that onActivityResult checks for.
         */
        const val SAVE_CREDENTIALS = 19
        const val EXTRA_USE_GOOGLE_SMART_LOCK = "extra_use_google_smart_lock"
    }
}
