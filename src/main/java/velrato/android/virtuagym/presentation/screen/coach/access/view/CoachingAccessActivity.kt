/*
 * Binds the coach login form, injects the presenter and attaches itself as its View. The login
 * button shows a loading dialog and calls loginWithEmail. While the screen is resumed, it listens
 * to the presenter's sync bus: a finished sync goes to SyncFinishedAction and an HTTP error goes
 * to handleSyncError. The View methods below let the presenter show messages, drive the loading
 * dialog and open home.
 */
package velrato.android.virtuagym.presentation.screen.coach.access.view

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.feedback.DialogOptionClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.access.presenter.CoachingAccessPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachingAccessBinding
import javax.inject.Inject

/**
 * The login of coaches: email and password, or the credential that Google Smart Lock holds when
 * the navigator asked for it. A finished login sync takes the coach home.
 */
class CoachingAccessActivity : FitnessBaseActivity(), CoachingAccessPresenter.View {

    @Inject
    lateinit var presenter: CoachingAccessPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    private val binding by viewBinding(ActivityCoachingAccessBinding::inflate)

    private val subscriptions = CompositeSubscription()

    private var loadingDialog: Dialog? = null

    /**
     * The presenter reaches the hosting activity through its View.
     */
    override val activity: FragmentActivity
        get() = this

    /**
     * This is null when the intent carries no such extra.
     */
    override val message: String?
        get() = intent.getStringExtra("extra_logged_message")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection has to come before the click listener and attachView, which use presenter.
        Injector.activityComponent(this).inject(this)

        binding.loginButton.setOnClickListener {
            // The dialog is shown before the request starts; the presenter is expected to close it
            // through hideLoadingDialog.
            showLoadingDialog()
            // The email is trimmed and the password is passed as typed.
            presenter.loginWithEmail(binding.email.text.toString().trim(), binding.password.text.toString())
        }
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // These subscriptions are added on every resume and cleared on every pause, so sync
        // results are handled only while the screen is in front.
        subscriptions.add(presenter.syncBus.subscribeSyncFinished(CoachingAccessPresenter.SyncFinishedAction(presenter)))
        subscriptions.add(presenter.syncBus.subscribeHttpError { presenter.handleSyncError(it) })
    }

    override fun onPause() {
        // clear leaves the composite reusable for the next onResume.
        subscriptions.clear()
        super.onPause()
    }

    override fun onDestroy() {
        // The presenter's own subscriptions are cleared only here, so whatever it holds keeps
        // running across pauses.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    /** Smart Lock is only used when the navigator asked for it and the screen is still alive. */
    override fun isActive(): Boolean =
        intent.getBooleanExtra("extra_use_google_smart_lock", false) && !isFinishing && !isDestroyed

    override fun showAccentMessage(message: String, accentColor: AccentColor) {
        binding.accessMessage.text = message
        binding.accessMessage.setTextColor(accentColor.resolveColor())
    }

    override fun showLoadingDialog() {
        // A second tap while the dialog is showing keeps the first dialog, so the one tracked in
        // loadingDialog stays the one that hideLoadingDialog dismisses.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = dialogFactory.createLoadingDialog(getString(R.string.access_activity_progress_login_message)).also { it.show() }
    }

    override fun hideLoadingDialog() {
        // Setting the field to null lets the next login show a fresh dialog. With no dialog, this
        // call does nothing.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showMessage(title: String, message: String) {
        dialogFactory.createMessageDialogWithTitle(title, message).show()
    }

    /** The action is the help link of DialogOptionClickListener's coaching access branch. */
    override fun showMessageWithAction(title: String, message: String, actionLabel: String) {
        dialogFactory.createOptionsDialog(listOf(actionLabel), DialogOptionClickListener(this, 1), message).show()
    }

    override fun navigateToHome() {
        navigator.openHome()
        // finish takes the login screen off the back stack once home has been opened.
        finish()
    }
}
