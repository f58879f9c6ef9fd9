/*
 * Drives a coach-facing screen for an ANT session tied to a FitZone zone, and acts as the View
 * that CoachAntSessionPresenter calls back into. onCreate injects dependencies and wires the
 * buttons to presenter actions. It then either closes with a toast or initialises the presenter,
 * depending on the club's FitZone feature and an app preference. Session progress is read from the
 * shared AntSessionService.sessionState, which finish, onNewIntent and the USB detach receiver
 * check to choose what to show or what command to send. The chosen zone id is kept in the
 * activity's intent extras, and the FitZone web view loads it through an autologin URL once the
 * session state is shown.
 */
package velrato.android.virtuagym.presentation.screen.ant.view

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.fadeOut
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.presentation.screen.ant.presenter.CoachAntSessionPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityAntSessionBinding

import javax.inject.Inject

/**
 * Most UI changes are triggered by the presenter through the View overrides below; a few, such as
 * finish and the USB receiver, go through presenter.view, which onCreate sets to this activity.
 */
class CoachAntSessionActivity : BaseActivity(), CoachAntSessionPresenter.View {

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator

    /**
     * Created lazily by startUsbHubDisconnectListener; the isInitialized checks there and in
     * unregisterHubDisconnectReceiver prevent a second registration and avoid unregistering a
     * receiver that was never created.
     */
    private lateinit var antHrHubDisconnectReceiver: BroadcastReceiver

    @Inject
    lateinit var presenter: CoachAntSessionPresenter

    private val binding: ActivityAntSessionBinding by viewBinding(ActivityAntSessionBinding::inflate)

    val isLoggingEnabled = true

    /**
     * Both sheets are created once per activity instance and reused, and their listeners are
     * replaced each time a sheet is shown.
     */
    private val confirmationFragment = BottomSheetConfirmationFragment()
    private val fitzoneSelectionFragment = FitzoneSelectionBottomSheetFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The restore path returns before injection, so presenter stays uninitialised; closeScreen
        // calls BaseActivity.finish directly, so the overridden finish, which reads presenter, is
        // never reached, and onDestroy guards with isInitialized.
        if (savedInstanceState != null) {
            // Do not rebuild the screen when it is restored from a saved state.
            closeScreen()
            return
        }

        // Configure DI
        Injector.getActivityComponent(this).inject(this)

        // The theme is set before setContentView so that the inflated views pick it up.
        setTheme(R.style.Velrato_Theme_Coach)

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setStatusBarPadding(binding.toolbar)
        displayBackArrow(binding.toolbar, true)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)

        initActivityCard()
        binding.getStartedButton.setThrottledClickListener {
            presenter.onFetchLatestFitzoneClicked()
        }

        // This goes through the overridden finish, so while a session is ACTIVE the coach is asked
        // to confirm instead of leaving at once.
        binding.closeSessionButton.setThrottledClickListener {
            finish()
        }

        binding.startSessionButton.setThrottledClickListener {
            presenter.onStartSessionClicked()
        }

        // Marking the state FINISHED means a later finish() closes without the confirmation sheet;
        // the finished animation then calls presenter.finishFromActiveState after its delay.
        binding.finishSessionButton.setThrottledClickListener {
            presenter.stopSession()
            AntSessionService.sessionState.value = AntSessionService.Companion.SessionState.FINISHED
            showActiveLoadingState()
        }

        binding.loader.setColor(accentColor.resolveColor())

        binding.initialState.applyWindowInsetsPadding()

        // This must be set before initialise and before any button or receiver callback, because
        // those reach the UI through presenter.view.
        presenter.view = this

        // Both the club's FitZone feature and the app preference, which defaults to false, must be
        // true; otherwise the screen shows a toast and closes.
        val fitzoneAntDeployCondition = presenter.clubFeatures.isFitZoneEnabled() && VelratoAppBase.getAppBooleanPreference("feature.enable_fitzone_ant", false)
        when (fitzoneAntDeployCondition) {
            true -> {
                // The screen stays awake until the presenter calls clearKeepScreenOn.
                keepScreenOn()
                // The hub listener and activity card appear only when the presenter reports a
                // session is available, but initialise runs either way with the service's current
                // start action.
                if (presenter.isSessionAvailable()) {
                    startUsbHubDisconnectListener()
                    showActivityCard()
                }
                presenter.initialise(startAction = AntSessionService.startAction)
            }
            false -> showFeatureUnavailable()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is unset when onCreate returned early on a restored state.
        if (this::presenter.isInitialized) {
            presenter.setScreenVisible(false)
        }
    }

    override fun closeScreen() {
        super<BaseActivity>.finish()
        overridePendingTransition(R.anim.slide_out_down, R.anim.bottom_sheet_out)
    }

    /**
     * Both branches go through presenter.view, which is this activity. Only ACTIVE asks for
     * confirmation; AWAITING_USERS states and FINISHED close directly.
     */
    override fun finish() {
        if (AntSessionService.sessionState.value == AntSessionService.Companion.SessionState.ACTIVE) {
            presenter.view.showConfirmationSheet()
        } else {
            presenter.view.closeScreen()
        }
    }

    /**
     * super.onNewIntent does not replace getIntent, so zoneId keeps reading the intent that
     * started the activity. UNSTARTED re-registers the listener and shows the card, the awaiting
     * and active states tell the service the hub is plugged back in, and other states are ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (presenter.isSessionAvailable()) {
            when (AntSessionService.sessionState.value) {
                AntSessionService.Companion.SessionState.UNSTARTED -> {
                    startUsbHubDisconnectListener()
                    showActivityCard()
                }

                AntSessionService.Companion.SessionState.AWAITING_USERS_NO_USERS,
                AntSessionService.Companion.SessionState.AWAITING_USERS_SOME_USERS,
                AntSessionService.Companion.SessionState.ACTIVE -> {
                    AntSessionService.sendCommand(presenter.activeSession(), "action_command_on_usb_replugged_in")
                    hideHubDisconnectedNotice()
                }

                else -> Unit
            }
        }
    }

    /**
     * The toast is shown before closing so that it stays visible after the activity is gone.
     */
    fun showFeatureUnavailable() {
        Toast.makeText(this, R.string.ant_error_user_link_unavailable, Toast.LENGTH_SHORT).show()
        closeScreen()
    }

    /**
     * This reverses the disabled grey look set in showSessionState and swaps the status message
     * for the FitZone web view.
     */
    override fun enableStartSession() {
        binding.startSessionButton.isEnabled = true
        binding.startSessionButton.backgroundTintList = ColorStateList.valueOf(accentColor.resolveColor())
        binding.statusMessage.hide()
        binding.fitzoneWebView.show()
    }

    private fun initActivityCard() {
        binding.activity.setThrottledClickListener {
            val intent = Intent(this, ActivityBrowserActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_ACTIVITY_BROWSER)
        }
    }

    /**
     * Only the first selected id is passed to the presenter; a cancelled result, missing data or
     * an empty selection leaves the chosen activity as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ACTIVITY_BROWSER -> {
                if (resultCode == RESULT_OK && data != null) {
                    val activityBrowserResult = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                    activityBrowserResult.selection?.selectedIds?.firstOrNull()?.let { activityDefinitionId ->
                        presenter.onActivityChosen(activityDefinitionId)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The finish callback is posted on finishedContainer, so it runs after
     * FINISHED_ANIMATION_DURATION_MS, which is 1,100 ms. For example, the finish button passes
     * true, so finishFromActiveState runs about 1.1 s after the tap.
     */
    fun playFinishedAnimation(fromActiveState: Boolean) {
        binding.finishedAnimation.show()
        binding.finishedAnimation.playAnimation(true)
        binding.finishedContainer.postDelayed({
            if (fromActiveState) presenter.finishFromActiveState()
            else presenter.finishFromInitialState()
        }, FINISHED_ANIMATION_DURATION_MS.toLong())
    }

    private fun initFitzoneWebView() {
        // Asking the parent not to intercept keeps scroll gestures inside the web view; returning
        // false lets the web view still handle the event itself.
        binding.fitzoneWebView.setOnTouchListener { view, _ ->
            view.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }
        binding.fitzoneWebView.acceptCookies = true
        binding.fitzoneWebView.webViewClient = InAppWebViewClient { }
        // A relative path carrying the current zoneId is turned into a full URL by the autologin
        // generator before loading.
        val url = "/web-app/fitzone?zone_id=$zoneId"
        binding.fitzoneWebView.loadUrl(autologinUrlGenerator.buildAutologinUrl(url))
    }

    /**
     * Hides the action bar and system bars for the landscape session view; API 30 and above uses
     * WindowInsetsController, and older devices use the deprecated flags with immersive sticky
     * mode.
     */
    private fun lockToLandscapeMode() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        supportActionBar?.hide()

        // Status bar and nav bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Passing 0 with the light-status-bars mask clears that appearance flag.
            window.decorView.windowInsetsController?.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    // CoachAntSessionPresenter.View.

    override var zoneId: String
        get() = intent.getStringExtra(EXTRA_KEY_ZONE_ID) ?: ""
        set(id) { intent.putExtra(EXTRA_KEY_ZONE_ID, id) }

    /**
     * The append runs on the UI thread, so callers on any thread can log. Each entry adds a line,
     * and the text grows for the life of the screen.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun logMessage(logEntry: String) {
        runOnUiThread {
            binding.logText.text = binding.logText.text.toString() + "\n" + logEntry
        }
    }

    /**
     * This is the counterpart of hideActivityCard; the two switch the icon, the card, the
     * get-started button and the status text together.
     */
    override fun showActivityCard() {
        binding.statusIcon.setImageResource(R.drawable.ic_fitzone)
        binding.activity.show()
        binding.getStartedButton.show()
        binding.statusText.text = resources.getString(R.string.fitzone_welcome)
    }

    /**
     * The receiver is registered once. On a USB detach, UNSTARTED swaps the card for the
     * plug-in-your-hub prompt, the awaiting and active states fade in the disconnected notice, and
     * other states are ignored.
     */
    override fun startUsbHubDisconnectListener() {
        if (this::antHrHubDisconnectReceiver.isInitialized.not()) {
            antHrHubDisconnectReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    if (intent.action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                        when (AntSessionService.sessionState.value) {
                            AntSessionService.Companion.SessionState.UNSTARTED -> {
                                presenter.view.hideActivityCard()
                            }
                            AntSessionService.Companion.SessionState.AWAITING_USERS_NO_USERS,
                            AntSessionService.Companion.SessionState.AWAITING_USERS_SOME_USERS,
                            AntSessionService.Companion.SessionState.ACTIVE -> presenter.view.showHubDisconnectedNotice()
                            else -> Unit
                        }
                    }
                }
            }
            registerReceiver(antHrHubDisconnectReceiver, IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED))
        }
    }

    /**
     * Nothing is unregistered if the receiver was never created.
     */
    override fun unregisterHubDisconnectReceiver() {
        if (this::antHrHubDisconnectReceiver.isInitialized) {
            try {
                unregisterReceiver(antHrHubDisconnectReceiver)
            } catch (ignored: InterruptedException) {
            }
        }
    }

    override fun showHubDisconnectedNotice() {
        binding.antHubDisconnectedNotice.fadeIn(ANIMATION_DURATION)
    }

    override fun hideHubDisconnectedNotice() {
        binding.antHubDisconnectedNotice.fadeOut(ANIMATION_DURATION)
    }

    override fun hideActivityCard() {
        binding.statusIcon.setImageResource(R.drawable.ic_status_error)
        binding.activity.hide()
        binding.getStartedButton.hide()
        binding.statusText.text = resources.getString(R.string.ant_plug_in_your_hub)
    }

    /**
     * The start button is shown disabled with the grey tint until the presenter calls
     * enableStartSession; the web view load starts here with the current zoneId.
     */
    override fun showSessionState() {
        binding.initialState.hide()
        lockToLandscapeMode()
        binding.finishSessionButton.hide()
        binding.startSessionButton.isEnabled = false
        binding.startSessionButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.button_disabled))
        binding.startSessionButton.show()
        binding.activeState.show()
        binding.sessionDuration.show()
        initFitzoneWebView()
    }

    /**
     * Selecting a zone stores its id in the intent extras before presenter.startSession, so any
     * later read of zoneId, including initFitzoneWebView, sees the new zone.
     */
    override fun showFitzoneSelection() {
        val listener = object : FitzoneSelectionBottomSheetContent.Listener {
            override fun onZoneSelected(zone: ZoneItem) {
                zoneId = zone.zoneId
                presenter.startSession()
                fitzoneSelectionFragment.dismiss()
            }

            override fun onDismiss() {
                fitzoneSelectionFragment.dismiss()
            }
        }
        fitzoneSelectionFragment.listener = listener
        fitzoneSelectionFragment.showInBottomSheet(binding.screenContainer)
    }

    /**
     * The false flag routes the delayed callback to presenter.finishFromInitialState.
     */
    override fun showLoadingState() {
        binding.loadingState.fadeOut(ANIMATION_DURATION)
        playFinishedAnimation(false)
    }

    /**
     * The true flag routes the delayed callback to presenter.finishFromActiveState.
     */
    override fun showActiveLoadingState() {
        binding.activeState.fadeOut(ANIMATION_DURATION)
        binding.loadingState.fadeOut(ANIMATION_DURATION)
        playFinishedAnimation(true)
    }

    override fun showErrorDialog() {
        dialogFactory.createErrorDialog(R.string.error_general_error_message).show()
    }

    override fun showActiveState() {
        binding.activeState.fadeIn(ANIMATION_DURATION)
        binding.loadingState.fadeOut(ANIMATION_DURATION)
    }

    override fun showFinishSessionState() {
        binding.finishSessionButton.show()
        binding.sessionDuration.show()
        binding.startSessionButton.hide()
    }

    /**
     * Runs on the UI thread because the duration can be pushed from a non-UI caller such as a
     * timer.
     */
    override fun showSessionDuration(durationText: String) = runOnUiThread {
        binding.sessionDuration.text = durationText
    }

    /**
     * This pairs with clearKeepScreenOn; onCreate sets the flag only when the FitZone ANT feature
     * is enabled.
     */
    fun keepScreenOn() = window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    override fun clearKeepScreenOn() = window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    /**
     * The thumbnail is loaded at the 180 by 180 quality, with the empty-circle placeholder shown
     * until the image arrives.
     */
    override fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        imageLoader.load(activityDefinition.thumbId.value, ImageQualityPath.ACTIVITY_THUMB_180_180)
            .placeholder(R.drawable.thumb_empty_circle_small)
            .into(binding.activityImage)

        binding.activityName.text = activityDefinition.name
    }

    /**
     * ANIMATION_DURATION is in milliseconds for the fades, and REQUEST_CODE_ACTIVITY_BROWSER
     * identifies the browser result in onActivityResult.
     */
    companion object {
        private const val ANIMATION_DURATION = 200L
        private const val FINISHED_ANIMATION_DURATION_MS = 1_100
        private const val EXTRA_KEY_ZONE_ID = "extra_zone_id"
        private const val REQUEST_CODE_ACTIVITY_BROWSER = 31
    }

    override fun showConfirmationSheet() {
        val listener = object : BottomSheetConfirmationFragment.Listener {
            override fun onConfirm() {
                // This calls closeScreen rather than finish, because finish would open this sheet
                // again while the state is still ACTIVE.
                presenter.view.closeScreen()
                confirmationFragment.dismiss()
            }

            override fun onCancel() {
                confirmationFragment.dismiss()
            }
        }
        confirmationFragment.configure(
            title = resources.getString(R.string.fitzone_activity_done_title),
            description = resources.getString(R.string.fitzone_activity_done_description),
            confirm = resources.getString(R.string.fitzone_activity_done_confirm),
            cancel = resources.getString(R.string.oops_keep_it_quiet),
            listener = listener
        )
        confirmationFragment.showInBottomSheet(binding.screenContainer)
    }
}
