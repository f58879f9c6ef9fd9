/*
 * Hosts the two-step add-client flow in a stepper: basic info first, then an advanced-info
 * fragment that holds the address, advanced and bank forms. The activity is the presenter's View.
 * The presenter drives step changes, dialogs and navigation, while this class hands it the form
 * views by reaching into the adapter's fragments. Setup order in `onCreate` matters: injection
 * comes before any injected field is used, and `presenter.view` is set before `initView` is
 * posted. Pending subscriptions are cleared on every pause.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAdvancedPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityAddClientBinding
import javax.inject.Inject

class AddClientActivity : BaseActivity(), AddClientPresenter.View {

    @Inject
    lateinit var presenter: AddClientPresenter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * Inflation is deferred until first access in `onCreate`. NONE skips locking, because the
     * binding is only touched from the main thread here.
     */
    val binding: ActivityAddClientBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAddClientBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Must precede every use of `keyboardHelper`, `presenter` or `dialogFactory`. Reading a
        // lateinit field before injection throws `UninitializedPropertyAccessException`.
        Injector.activityComponent(this).inject(this)

        keyboardHelper.attach(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        binding.toolbar.setTitle(getString(R.string.add_new_client))

        binding.toolbar.setStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.stepper.adapter = AddClientStepperAdapter(this, supportFragmentManager)
        // The listener reaches the presenter through `activity.presenter`, which injection has
        // already filled.
        binding.stepper.setListener(AddClientStepperListener(this))
        // Must be set before the posted `initView` and before `onResume`, because both read
        // `presenter.view`.
        presenter.view = this

        enableCompleteButton()

        // Posting defers `initView` until after the current main-thread work, once the stepper is
        // attached, instead of running it in the middle of `onCreate`.
        binding.stepper.post { presenter.initView() }
    }

    override fun onResume() {
        super.onResume()
        // Log the analytics screen for the step currently visible
        val analyticsScreen = if (presenter.view.getCurrentStep() == 0) {
            AnalyticsScreen.COACH_ADD_CLIENT_BASIC_INFO
        } else {
            AnalyticsScreen.COACH_ADD_CLIENT_ADVANCED_INFO
        }
        presenter.analyticsInteractor.logScreen(analyticsScreen)
    }

    override fun onPause() {
        super.onPause()
        // With RxJava's `CompositeSubscription`, `clear` unsubscribes pending work but leaves the
        // composite usable, so subscriptions added after resume still work.
        presenter.compositeSubscription.clear()
    }

    override fun showLoadingDialog() {
        // A new dialog is created on each call, and no reference is kept here, so dismissing it is
        // not handled in this class.
        dialogFactory.createLoadingDialog(resources.getString(R.string.loading)).show()
    }

    override fun showError() {
        val errorMessage = resources.getString(R.string.error_save_failed)
        dialogFactory.createMessageDialog(errorMessage).show()
    }

    override fun showNoNetworkError() {
        val errorMessage = resources.getString(R.string.retry_message)
        dialogFactory.createMessageDialog(errorMessage).show()
    }

    fun disableCompleteButton() {
        // Disable the complete button and change its color
        binding.stepper.setCompleteButtonEnabled(false)
        binding.stepper.setCompleteButtonColor(ContextCompat.getColor(this, R.color.brand_primary))
    }

    override fun clearErrors() {
        // The IBAN check's error is the one that stays on a field that isn't edited again.
        CoachClientBankForm.clearAccountNumberErrorOnField(getBankInfoView() as CoachClientBankForm)
    }

    override fun hideKeyboard() {
        // Close keyboard
        currentFocus?.let {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // `HIDE_NOT_ALWAYS` leaves the keyboard open if the user opened it explicitly. When
            // nothing has focus, the `let` block is skipped and nothing happens.
            inputManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun showStep(index: Int) {
        binding.stepper.setCurrentStepPosition(index)
    }

    override fun getCurrentStep(): Int {
        return binding.stepper.currentStepPosition
    }

    /**
     * The cast relies on `AddClientStepperAdapter` putting `ClientBasicInfoFragment` at position
     * 0.
     */
    override fun getBasicInfoView(): ClientBasicInfoView {
        return binding.stepper.adapter.c(0) as ClientBasicInfoView
    }

    override fun getAddressView(): ClientAddressPresenter.View {
        // The address, advanced and bank views are all sub-forms inside the one advanced-info
        // fragment's binding, so all three getters cast the same position.
        val addressFragment = binding.stepper.adapter.c(ACCORDING_FRAGMENT) as AddClientAdvancedInfoFragment
        return addressFragment.binding.addressForm
    }

    override fun getAdvancedView(): ClientAdvancedPresenter.View {
        val clientAdvancedFragment = binding.stepper.adapter.c(ACCORDING_FRAGMENT) as AddClientAdvancedInfoFragment
        return clientAdvancedFragment.binding.advancedForm
    }

    override fun getBankInfoView(): ClientBankInfoPresenter.View {
        val clientBankInfoFragment = binding.stepper.adapter.c(ACCORDING_FRAGMENT) as AddClientAdvancedInfoFragment
        return clientBankInfoFragment.binding.bank
    }

    override fun onClientAdded() {
        // Finish current activity
        navigator.finishActivity()
        // Disable the transition animation
        navigator.getActivity().overridePendingTransition(0, 0)
        // Open the client list
        navigator.openClientList(shouldNavigateFromDeepLink = false, shouldReloadAllClients = true)
    }

    fun enableCompleteButton() {
        // Enable the complete button and change its color
        binding.stepper.setCompleteButtonEnabled(true)
        binding.stepper.setCompleteButtonColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun getContactDetails(): ContactRetriever.ContactDetails? {
        // Returns null when the launching intent carries no extra under this key. The key must
        // match the one the caller used.
        return intent.getSerializableExtra("extra_contact_details") as ContactRetriever.ContactDetails?
    }

    // Let the presenter go back one step or close the screen
    override fun onBackPressed() {
        // `super.onBackPressed` is not called, so the activity never finishes on its own from the
        // back key.
        presenter.onBackPressed()
    }

    companion object {
        /**
         * Position of `AddClientAdvancedInfoFragment` in `AddClientStepperAdapter`.
         */
        private const val ACCORDING_FRAGMENT = 1
    }
}
