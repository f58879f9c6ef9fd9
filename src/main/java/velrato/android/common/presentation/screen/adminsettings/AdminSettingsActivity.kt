/*
 * An admin screen lets the signed-in account act as another user by id, or return to its own
 * account. Either button calls logInAsUser in the lifecycle scope, which logs out, records the
 * act-as state in the dev settings model and requests access again with the stored login username
 * and token. A successful response waits for a sync to finish before navigating onward; a failed
 * or errored request logs out instead. All Rx subscriptions share one CompositeSubscription, which
 * is cleared on destroy or once the sync finishes.
 */
package velrato.android.common.presentation.screen.adminsettings

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.isFoodTrackerDarkMode
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.IAccessNavigator
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.features.common.R
import velrato.android.features.common.databinding.ActivityAdminSettingsBinding
import kotlinx.coroutines.launch
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class AdminSettingsActivity : BaseActivity() {

    companion object

    /**
     * Lazy without locking is enough here because the binding is only touched from main-thread UI
     * code; the first access is setContentView in onCreate.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityAdminSettingsBinding.inflate(layoutInflater) }

    @Inject
    lateinit var sessionHandler: SessionHandler
    @Inject
    lateinit var syncBus: SyncBus
    @Inject
    lateinit var devSettingsModel: DevSettingsModel
    @Inject
    lateinit var navigator: IAccessNavigator
    /**
     * Not injected: logInAsUser assigns it, so logOutUser and the sync callback may only run after
     * that call, or the lateinit read throws.
     */
    lateinit var loadingDialog: LoadingDialog
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var emailAccessRequester: EmailAccessRequester
    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager
    /**
     * Read on the first successful access response; the cast throws if the intent lacks this extra
     * or holds another type.
     */
    private val syncWorkerType by lazy { intent.getSerializableExtra("sync_worker_type") as SyncWorkerManager.SyncWorkerType }
    private val subscriptions = CompositeSubscription()

    override fun finish() {
        super.finish()
        // Called after super.finish so this exit animation replaces the default one.
        overridePendingTransition(R.anim.hold, R.anim.dialog_slide_down)
    }

    override fun onDestroy() {
        // Cleared before super so pending access and sync callbacks cannot dismiss dialogs or
        // navigate from a destroyed activity.
        subscriptions.clear()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // DI
        CommonInjector.activityComponent(this).inject(this)

        binding.adminSettingsLoginSubmit.setOnClickListener(adminSettingsClickListener(this))
        // The logged-in section is only shown while acting as another user, prefilled with that
        // user's id.
        if (devSettingsModel.isActAsUser()) {
            binding.loggedInSection.show()
            binding.adminSettingsLoginUserId.setText(devSettingsModel.getActAsUserId().toString())
            binding.adminSettingsLoginUserName.text = "Currently logged in as: ${userDetails.userName}"
            binding.adminSettingsLogoutSubmit.setOnClickListener(adminSettingsLogoutClickListener(this))
        }

        // Set up toolbar
        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar, isFoodTrackerDarkMode())
        binding.toolbar.title = "Admin options"
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    class adminSettingsClickListener(val activity: AdminSettingsActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Empty or non-numeric input such as "abc" stays 0, which logInAsUser handles like the
            // logout button; "42" acts as user 42.
            var userId = 0
            try {
                userId = activity.binding.adminSettingsLoginUserId.text.toString().toInt()
            } catch (nfe: NumberFormatException) {
                // Invalid input keeps the user id at 0
            }
            activity.lifecycleScope.launch {
                activity.logInAsUser(userId)
            }
        }
    }

    class adminSettingsLogoutClickListener(val activity: AdminSettingsActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.lifecycleScope.launch {
                activity.logInAsUser(0)
            }
        }
    }

    suspend fun logInAsUser(userId: Int) {
        // A new dialog is created on each call, replacing the previous reference.
        loadingDialog = dialogFactory.createLoadingDialog("Please keep the app open while user data is loading")
        loadingDialog.show()

        // Both credentials are captured before the session is logged out and reused for the new
        // access request; the !! throws if either is null.
        val myUsername = userDetails.getLoginUsername()!!
        val myToken = userDetails.getLoginToken()!!

        // Log out the current session
        sessionHandler.logOut()

        // A user id of 0 or less, from the logout button or input that is not a number, clears the
        // act-as flag and logs back in with the stored credentials.
        if (userId > 0) {
            devSettingsModel.setActAsUser(true)
            devSettingsModel.setActAsUserId(userId.toString())
        } else {
            devSettingsModel.setActAsUser(false)
        }
        // Added to the composite so onDestroy can cancel a request still in flight; a request
        // error takes the logout path.
        subscriptions.add(emailAccessRequester.requestAccess(myUsername, myToken, null).subscribe(
            AccessResponseAction(), {
                logOutUser()
            }))
    }

    fun logOutUser() {
        // Launched in the lifecycle scope so the dismiss, logout and navigation run on the main
        // thread even when called from an Rx callback.
        lifecycleScope.launch {
            loadingDialog.dismiss()
            sessionHandler.logOut()
            navigator.navigateAfterLogout() }
    }

    inner class AccessResponseAction : Action1<AccessResponse> {
        override fun call(accessResponse: AccessResponse?) {
            if (accessResponse != null && accessResponse.isSuccessful) {
                // Ensure sync is finished before proceeding
                val syncSubscription = syncBus.subscribeSyncFinished(object : OnSyncFinishedAction() {
                    override fun onSyncFinished() {
                        loadingDialog.dismiss()
                        navigator.navigateAfterLogin()
                        // Clearing also drops this sync listener and the access subscription, so
                        // the navigation happens only once.
                        subscriptions.clear()
                    }
                })
                subscriptions.add(syncSubscription)
                // Sync worker type is passed in through the intent
                syncWorkerManager.enqueueSync(syncWorkerType, ExistingWorkPolicy.REPLACE)
            } else {
                // A null or unsuccessful response ends the attempt by logging out and leaving the
                // screen.
                logOutUser()
            }
        }
    }
}
