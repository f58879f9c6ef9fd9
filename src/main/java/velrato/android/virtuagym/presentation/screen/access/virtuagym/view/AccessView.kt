/*
 * Implements the presenter's View contract on the injected FragmentActivity. It shows error, info,
 * progress, limited-device and prompt dialogs, and most dialog buttons call back into the
 * presenter for email login or OAuth login, some with a device install guid. attachPresenter links
 * presenter and view in both directions, stores the settings, shows any message passed in the
 * intent, and starts the Smart Lock credential request when enabled. At most one loading dialog is
 * held. The limited-device picker is also kept in a field so that showForgotPassword can close it.
 */
package velrato.android.virtuagym.presentation.screen.access.virtuagym.view

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin.LimitedDeviceItemPickerDialog
import velrato.virtuagym.client.android.R
import java.util.Locale
import javax.inject.Inject

class AccessView @Inject constructor() : AccessPresenter.View {

    @Inject
    lateinit var activity: FragmentActivity

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Set only by showLoadingDialog; hideLoadingDialog checks isInitialized, so it does nothing
     * before the first progress dialog.
     */
    lateinit var loadingDialog: LoadingDialog
    /**
     * Null until showLimitedDeviceDialog runs and after showForgotPassword closes a showing
     * picker.
     */
    private var itemPickerDialog: LimitedDeviceItemPickerDialog? = null

    /**
     * Set by attachPresenter; reading it or settings earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: AccessPresenter
    lateinit var settings: AccessPresenter.Settings

    override fun finish() {
        activity.finish()
    }

    override fun getFragmentActivity(): FragmentActivity {
        return activity
    }

    override fun getMessage(): String {
        // An absent extra gives an empty string, which attachPresenter takes as "no message".
        return activity.intent.getStringExtra("extra_logged_message") ?: ""
    }

    override fun hideLoadingDialog() {
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    override fun showConnectionError() {
        // Joins three strings as "A: B C", with a fixed ENGLISH locale for the format.
        showMessage(
            String.format(
                Locale.ENGLISH, "%s: %s %s",
                activity.getString(R.string.error_api),
                activity.getString(R.string.error_description),
                activity.getString(R.string.error_connect)
            )
        )
    }

    override fun showNoNetworkError() {
        showMessage(activity.getString(R.string.error_messaging_network))
    }

    override fun showUnknownError() {
        dialogFactory.createMessageDialogWithTitle(activity.getString(R.string.error_api), activity.getString(R.string.error_unknown_description)).show()
    }

    /**
     * OK retries email login with the email and password the presenter stored, and a null install
     * guid.
     */
    override fun showEmailInUse() {
        val dialog = dialogFactory.createPromptDialog(
            R.string.access_activity_error_email_in_use_title,
            R.string.access_activity_error_email_in_use_main
        )
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                presenter.requestEmailLogin(presenter.email, presenter.password, null)
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun showEndUserRequestsAccessInCma() {
        dialogFactory.createMessageDialogWithTitle(
            activity.getString(R.string.error_cma_login_disabled_title),
            activity.getString(R.string.error_cma_login_disabled_description)
        ).show()
    }

    override fun showForgotPassword() {
        // Dismisses the picker and clears the field only while it is showing; a picker that is not
        // showing keeps its reference.
        itemPickerDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                itemPickerDialog = null
            }
        }
    }

    override fun showInfoMessage(logoutMessage: String) {
        dialogFactory.createMessageDialogWithTitle(activity.getString(R.string.info), logoutMessage).show()
    }

    override fun showLoginProgress() {
        showLoadingDialog(R.string.access_activity_progress_login_message)
    }

    /**
     * Replaces any earlier picker reference. Choosing an entry routes through presenter.view to
     * the swap prompt.
     */
    override fun showLimitedDeviceDialog(message: String, model: LimitedDeviceListJsonModel) {
        val onItemClickListener = object : LimitedDeviceItemPickerDialog.OnListItemClickedListener {
            override fun onListItemClicked(model: InstallAvailableForSwapJsonModel) {
                presenter.view.showInstallAvailableForSwap(model)
            }
        }
        itemPickerDialog = LimitedDeviceItemPickerDialog(activity, message, model, onItemClickListener)
        itemPickerDialog?.show()
    }

    override fun showSignupProgress() {
        showLoadingDialog(R.string.access_activity_progress_signup_message)
    }

    /**
     * The positive button goes to showForgotPassword, which closes the picker dialog if it is
     * showing.
     */
    override fun showTooManyFailedLoginAttempts() {
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.trial_signup_error_title))
            .setMessage(activity.getString(R.string.trial_login_account_locked_error_text))
            .setPositiveButton(activity.getString(R.string.forgot_password)) { _, _ -> presenter.view.showForgotPassword() }
            .setNegativeButton(activity.getString(R.string.ok_pancake)) { _, _ ->
                // Dismissing the dialog is enough
            }
        dialog.show()
    }

    override fun showUnauthorized() {
        showMessage(activity.getString(R.string.trial_login_unauthorized_message))
    }

    override fun showErrorMessage(message: String?) {
        // A null message falls back to the network error text.
        showMessage(message ?: activity.getString(R.string.error_messaging_network))
    }

    override fun showInstallAvailableForSwap(device: InstallAvailableForSwapJsonModel) {
        // The prompt text is built from the device's device_name.
        val dialog = dialogFactory.createPromptDialogFromString(activity.getString(R.string.access_activity_remove_oldest_message, device.device_name))
        dialog.okButtonText = activity.getString(R.string.yes_pancake)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            // OK closes the picker first. It then logs in with OAuth using the device's install
            // guid when signup is enabled, or otherwise by email with the stored credentials and
            // that guid. Cancel cancels the dialog.
            override fun onOkClicked(dialog: Dialog?) {
                presenter.view.showForgotPassword()
                if (presenter.view.isSignupEnabled()) {
                    presenter.loginWithVgOauth(device.install_guid)
                } else {
                    presenter.requestEmailLogin(presenter.email, presenter.password, device.install_guid)
                }
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun isTestAccount(username: String?): Boolean {
        // Compares with a resource string, so a null username gives false.
        return activity.getString(R.string.test_user_name) == username
    }

    override fun isSignupEnabled(): Boolean {
        // True when either the enable_vg_accounts resource or the dev preference is true. Example:
        // resource false and preference true gives !(true && false), which is true. Only both
        // false gives false.
        return !(!activity.resources.getBoolean(R.bool.enable_vg_accounts) && !VelratoAppBase.getAppBooleanPreference("dev.force_vg_oauth_authentication", false))
    }

    /**
     * Alias of attachPresenter.
     */
    fun init(presenter: AccessPresenter, settings: AccessPresenter.Settings) = attachPresenter(presenter, settings)

    fun attachPresenter(presenter: AccessPresenter, settings: AccessPresenter.Settings) {
        this.settings = settings
        this.presenter = presenter

        // Set before getMessage and the settings checks below, which read them back through the
        // presenter.
        presenter.view = this
        presenter.settings = this.settings

        val message = presenter.view.getMessage()
        if (message.isNotEmpty()) {
            presenter.view.showInfoMessage(message)
        }

        // bindView runs whenever Smart Lock is active, but credentials are requested only if
        // syncEnabled is also true.
        if (presenter.settings.smartLockActive) {
            presenter.googleSmartLockPresenter.bindView(presenter)
            if (presenter.settings.syncEnabled) {
                presenter.googleSmartLockPresenter.requestCredentials()
            }
        }
    }

    private fun showLoadingDialog(messageId: Int) {
        // Closes any earlier loading dialog first so only one shows. The new one cannot be
        // cancelled and is tinted with the accent colour.
        hideLoadingDialog()
        loadingDialog = LoadingDialog(activity, messageId).apply {
            tintColor = accentColor.resolveColor()
            setCancelable(false)
            show()
        }
    }

    /**
     * Every message sent through here shares the trial_signup_error_title title.
     */
    private fun showMessage(message: String) {
        dialogFactory.createMessageDialogWithTitle(activity.getString(R.string.trial_signup_error_title), message).show()
    }
}
