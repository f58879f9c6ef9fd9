/*
 * Runs a registration form for custom club access, made of up to two club-member identifier
 * fields, email, password and repeat password. In onCreate the activity becomes the presenter's
 * view, and the presenter becomes the view of customAccessPresenter. Input events call
 * presenter.submit(), and the presenter calls back through the View members to read fields, set
 * errors, fill values and open dialogs. The identifier types from the presenter decide which
 * identifier fields are configured, and a birthday identifier is entered through a date picker
 * instead of the keyboard. onResume subscribes the access presenter and onPause unsubscribes it,
 * so its subscriptions only live while the screen is in the foreground.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import com.google.android.gms.common.GoogleApiAvailability
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier.Type
import velrato.android.common.extensions.applyWindowInsetsPaddingToLayout
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.common.presentation.widget.edittext.InputTypedEditText
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.text.AgreementOfUseSpanGenerator
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter.CmaCustomRegistrationPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCmaConnectAccountRegisterBinding
import java.util.Calendar
import javax.inject.Inject

class CmaCustomRegistrationActivity : BaseActivity(), CmaCustomRegistrationPresenter.View {
    companion object {
        /**
         * The two extras are stored under the keys that getExtraEmail and getExtraPassword read
         * back to prefill the form, so the keys on both sides must stay identical.
         */
        fun createIntent(context: Context, email: String, password: String): Intent =
            Intent(context, CmaCustomRegistrationActivity::class.java)
                .putExtra("extra_email", email)
                .putExtra("extra_password", password)
    }

    /**
     * These lateinit fields are only filled by the inject call in onCreate, and reading them
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: CmaCustomRegistrationPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardHelper
    /**
     * The lazy delegate is unsynchronised; its first access in setContentView inflates the layout,
     * and every later access returns that same binding.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCmaConnectAccountRegisterBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Injection must precede keyboardHelper.attach and every presenter access further down in
        // this method.
        Injector.activityComponent(this).inject(this)
        keyboardHelper.attach(this)
        // Replace the default action bar with one owned by us, enabling us to customize everything
        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        supportActionBar?.setTitle(R.string.tab_title_registration)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Setup scroll view
        binding.scrollView.applyWindowInsetsPaddingToLayout()
        // Setup email edittext
        binding.emailEditText.setInputFilters(arrayOf(CustomInputFilter(InputFilterType.EMAIL), InputFilter.LengthFilter(60)))
        binding.emailEditText.setInputTypes(InputTypedEditText.CustomInputType.EMAIL)
        // The Done actions chain the fields: email to password, password to repeat password, and
        // repeat password to submit.
        binding.emailEditText.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
            override fun onActionDone() {
                binding.passwordEditText.editText.requestFocus()
            }
        })
        // Setup password edittext
        binding.passwordEditText.setInputFilters(arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(30)))
        binding.passwordEditText.setInputTypes(InputTypedEditText.CustomInputType.PASSWORD)
        // The format arguments 6 and 30 are the length bounds shown in the hint, and 30 matches
        // the LengthFilter above; setPasswordMandatoryText builds the same string.
        binding.passwordEditText.setMandatoryText(getString(R.string.password_mandatory_long, 6, 30))
        binding.passwordEditText.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
            override fun onActionDone() {
                binding.repeatPasswordEditText.editText.requestFocus()
            }
        })
        // Setup repeat password edittext
        binding.repeatPasswordEditText.setInputFilters(arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(30)))
        binding.repeatPasswordEditText.setInputTypes(InputTypedEditText.CustomInputType.PASSWORD)
        binding.repeatPasswordEditText.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
            override fun onActionDone() {
                // Pressing Done on the last field submits exactly as the register button does.
                presenter.submit()
            }
        })
        // Setup EULA agreement text
        val agreementSpans = AgreementOfUseSpanGenerator
        // Each lambda becomes the click action of one link in the agreement text, and all of them
        // route through presenter.navigator.
        val proFeaturesSpan = {
                presenter.navigator.openProFeaturesInfo()
        }
        val privacyPolicySpan = { presenter.navigator.openPrivacyWebPage() }
        // The terms-of-use and support links open URLs kept in string resources, resolved through
        // the navigator's activity.
        val termOfUse = {
                presenter.navigator.openWebPageWithResourceTitle(presenter.navigator.activity.getString(
                        R.string.url_terms_of_use))
        }
        val support = {
                presenter.navigator.openWebPageWithResourceTitle(presenter.navigator.activity.getString(
                        R.string.url_contact_support))
        }
        val result = agreementSpans.createClickableAgreementSpan(this, proFeaturesSpan,
                privacyPolicySpan, termOfUse, support, AgreementOfUseSpanGenerator.Style.UNDERLINE)
        binding.tvEula.text = result
        // Setup spans to make them clickable
        binding.tvEula.movementMethod = LinkMovementMethod.getInstance()
        // Setup register button
        binding.btRegister.setOnClickListener { presenter.submit() }
        // Setup view
        presenter.view = this
        // These assignments build the view chain activity, then presenter, then
        // customAccessPresenter, and they must run before accessView.init and before
        // presenter.view is read below.
        presenter.customAccessPresenter.view = presenter
        presenter.customAccessPresenter.accessView.init(presenter.customAccessPresenter.accessPresenter, presenter.accessSettings)

        // Pre-fill input fields
        val email = presenter.view.getExtraEmail()
        // getStringExtra returns null when the extra is absent, and then the field keeps its
        // current content.
        if (email != null) {
            presenter.view.setEmail(email)
        }

        val password = presenter.view.getExtraPassword()
        if (password != null) {
            presenter.view.setPassword(password)
        }

        // Identifier fields are configured last, from the types the presenter holds.
        initIdentifierInputFields(presenter.primaryIdentifierType, presenter.secondaryIdentifierType)
    }

    fun initIdentifierInputFields(
        primaryIdentifierType: Type?,
        secondaryIdentifierType: Type?
    ) {
        // A null secondary type counts as having no input field. For example, with primary
        // BIRTHDAY and secondary null, Done on the primary field moves focus straight to email.
        val secondHasInputField = secondaryIdentifierType?.hasIdentifierInputField ?: false
        val focusOnEmail: () -> Unit = { binding.emailEditText.editText.requestFocus() }
        val focusOnSecondIdentifier: () -> Unit = { binding.secondaryIdentifierEditText.editText.requestFocus() }

        val focusAfterFirstIdentifier = if (secondHasInputField) focusOnSecondIdentifier else focusOnEmail

        setupIdentifierField(primaryIdentifierType, binding.primaryIdentifierEditText, focusAfterFirstIdentifier)
        // The secondary field always hands focus on to email, because email is the next field in
        // the chain.
        setupIdentifierField(secondaryIdentifierType, binding.secondaryIdentifierEditText, focusOnEmail)
    }

    fun setupIdentifierField(ClubMemberIdentifierType: Type?, identifierField: RoundedCornersInputEditText, focusNext: () -> Unit) {
        // A null type means no input field and no digit restriction, so nothing below is
        // configured and show() is not called.
        val hasInputField: Boolean = ClubMemberIdentifierType?.hasIdentifierInputField ?: false
        val onlyDigits: Boolean = ClubMemberIdentifierType?.onlyDigits ?: false
        val field = identifierField

        if (hasInputField) {
            if (onlyDigits) {
                field.setInputTypes(InputTypedEditText.CustomInputType.NUMBERS)
            }
            // Identifiers are capped at 255 characters and emoji are filtered out; the NUMBERS
            // input type is only applied when the type is digit-only.
            field.setInputFilters(arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(255)))
            field.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
                override fun onActionDone() {
                    focusNext.invoke()
                }
            })
            if (ClubMemberIdentifierType == Type.BIRTHDAY) {
                val birthDateEditText = field.editText
                // Disable keyboard from opening when dialog in birthdate field's onFocusChangeListener is active
                birthDateEditText.showSoftInputOnFocus = false
                birthDateEditText.setCursorVisible(false)

                // Both listeners open the dialog: the focus listener covers focus arriving, for
                // example from the previous field's Done action, and the click listener covers
                // tapping a field that already has focus.
                birthDateEditText.setOnClickListener { presenter.openBirthDateDialog() }
                birthDateEditText.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        presenter.openBirthDateDialog()
                    }
                }
            }
            field.show()
        } else {
            // For an EMAIL identifier without its own field, that field's info text is shown on
            // the email field instead.
            if (ClubMemberIdentifierType == Type.EMAIL) {
                binding.emailEditText.infoText = field.infoText
            }
        }
    }

    /**
     * These getters read the live text on each access, so the presenter sees whatever is typed at
     * the moment it reads.
     */
    override val email: String
        get() = binding.emailEditText.inputText

    override val password: String
        get() = binding.passwordEditText.inputText

    override val passwordConfirmation: String
        get() = binding.repeatPasswordEditText.inputText

    /**
     * Only positions 0 and 1 map to fields, so later identifiers are ignored. An identifier whose
     * type has no input field leaves its field unchanged. Example: [A without field, B with field]
     * leaves the primary field as it is and puts B.value in the secondary field.
     */
    override fun fillIdentifiers(identifiers: List<ClubMemberIdentifier>) {
        for ((position, identifier) in identifiers.withIndex()) {
            var textInputView: RoundedCornersInputEditText? = null
            when (position) {
                0 -> textInputView = binding.primaryIdentifierEditText
                1 -> textInputView = binding.secondaryIdentifierEditText
            }
            val hasField = identifier.type.hasIdentifierInputField
            if (hasField && textInputView != null) {
                textInputView.inputText = identifier.value
            }
        }
    }

    override val primaryIdentifier: String
        get() = binding.primaryIdentifierEditText.inputText

    override fun setPrimaryIdentifier(value: String) {
        binding.primaryIdentifierEditText.inputText = value
    }

    override val secondaryIdentifier: String
        get() = binding.secondaryIdentifierEditText.inputText

    override fun setSecondaryIdentifier(value: String) {
        binding.secondaryIdentifierEditText.inputText = value
    }

    override fun setEmail(email: String) {
        binding.emailEditText.inputText = email
    }

    override fun setPassword(password: String) {
        binding.passwordEditText.inputText = password
    }

    /**
     * This removes the error state from all five input fields.
     */
    override fun clearErrors() {
        binding.primaryIdentifierEditText.clearError()
        binding.secondaryIdentifierEditText.clearError()
        binding.emailEditText.clearError()
        binding.passwordEditText.clearError()
        binding.repeatPasswordEditText.clearError()
    }

    /**
     * This is called before fillIdentifiers in onActivityResult, so any field that the returned
     * identifiers do not fill ends up empty.
     */
    override fun clearInputs() {
        binding.primaryIdentifierEditText.inputText = ""
        binding.secondaryIdentifierEditText.inputText = ""
        binding.emailEditText.inputText = ""
        binding.passwordEditText.inputText = ""
        binding.repeatPasswordEditText.inputText = ""
    }

    /**
     * Both identifier fields use the same already-used message.
     */
    override fun showPrimaryIdentifierError() {
        binding.primaryIdentifierEditText.setErrorText(R.string.signup_error_id_already_used)
    }

    override fun showSecondaryIdentifierError() {
        binding.secondaryIdentifierEditText.setErrorText(R.string.signup_error_id_already_used)
    }

    override fun showEmailError() {
        binding.emailEditText.setErrorText(R.string.error_email_already_used)
    }

    override fun showMessageDialog(message: Int) {
        dialogFactory.createMessageDialogFromResource(message).show()
    }

    override fun showInfoDialog() {
        val title = getString(R.string.wrong_on_site_login_method_title)
        val message = getString(R.string.wrong_on_site_login_method)
        dialogFactory.createMessageDialogWithTitle(title, message).show()
    }

    /**
     * The picker opens on the given calendar, limits selection to now or earlier and uses the
     * spinner style.
     */
    override fun showDatePicker(calendar: Calendar) {
        val datePickerDialog = dialogFactory.createDatePickerDialog()
        datePickerDialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // The listener receives the dialog as a plain Dialog and casts it back to read the
                // chosen calendar.
                val datePickerDialog = dialog as DatePickerDialog
                val selectedDate = datePickerDialog.getSelectedCalendar().time
                // The presenter keeps the raw Date, while the field shows it formatted with
                // DateFormat._1970_01_01_HYPHENATED.
                presenter.birthDate = selectedDate
                val timestamp = Timestamp.Factory.fromMillis(selectedDate.time)
                val formattedDate = presenter.dateFormatter.format(timestamp, DateFormatter.DateFormat._1970_01_01_HYPHENATED, false)
                // Put the picked date in whichever identifier field holds the birthday
                if (Type.BIRTHDAY == presenter.primaryIdentifierType) {
                    presenter.view.setPrimaryIdentifier(formattedDate)
                } else if (Type.BIRTHDAY == presenter.secondaryIdentifierType) {
                    presenter.view.setSecondaryIdentifier(formattedDate)
                }
                // If neither identifier type is BIRTHDAY, only presenter.birthDate changes before
                // the dialog is dismissed.
                datePickerDialog.dismiss()
            }
        }
        datePickerDialog.setDate(calendar)
        datePickerDialog.maxDate = (Timestamp.Factory.now())
        datePickerDialog.useSpinnerStyle = true
        datePickerDialog.show()
    }

    override fun showConfirmDialog(confirmationMessageRes: Int) {
        // The prompt's OK button is labelled with R.string.to_my_exercise_list.
        val dialog = dialogFactory.createPromptDialog(confirmationMessageRes, R.string.to_my_exercise_list)
        dialog.listener = (object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // With a connection, the club switch uses the email and password currently typed;
                // without one, the info dialog is shown. The prompt is dismissed in both cases.
                if (presenter.networkDetector.isConnected()) {
                    presenter.customAccessPresenter.switchClubAfterSuccessFulLogin(presenter.view.email, presenter.view.password)
                } else {
                    presenter.view.showInfoDialog()
                }
                dialog?.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * This rebuilds the same 6–30 hint as onCreate and refreshes the messages on both password
     * fields, so they show the current text.
     */
    override fun setPasswordMandatoryText() {
        val mandatoryText: String = getString(R.string.password_mandatory_long, 6, 30)
        binding.passwordEditText.mandatoryMessage = mandatoryText
        binding.passwordEditText.updateErrorMessage()
        binding.repeatPasswordEditText.updateErrorMessage()
    }

    override fun showPasswordError() {
        // Both password fields get the same invalid-password message.
        binding.passwordEditText.setErrorText(R.string.signup_error_invalid_password)
        binding.repeatPasswordEditText.setErrorText(R.string.signup_error_invalid_password)
    }

    /**
     * Smart Lock flags are set only when the extra is absent or true, the build flavour has Google
     * services enabled and Play services report availability. isCustomAccess is always true.
     */
    override fun getAccessSettings(): AccessPresenter.Settings {
        val builder = AccessPresenter.Settings.Builder
        // Smart Lock is only used when requested and Google Play services are available
        if (intent.getBooleanExtra("extra_use_google_smart_lock", true)
            && !BuildFlavourConfig.isGoogleServicesDisabled
            && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0
        ) {
            builder.useSmartLockForPasswords = true
            builder.useSmartLockForSignIn = true
        }
        builder.isCustomAccess = true
        return AccessPresenter.Settings(builder.isCustomAccess, builder.useSmartLockForPasswords, builder.useSmartLockForSignIn)
    }

    /**
     * Every finish plays the slide-out-down animation, with no enter animation for the screen
     * beneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.do_not_animate, R.anim.slide_out_down)
    }

    /**
     * These getters return null when the intent lacks the extra, which onCreate checks before
     * prefilling.
     */
    override fun getExtraEmail() = intent.getStringExtra("extra_email")

    override fun getExtraPassword() = intent.getStringExtra("extra_password")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Registration info returned by the registration dialog
        if (requestCode == 28) {
            if (resultCode == Activity.RESULT_OK) {
                // The cast is to a nullable type, so a missing extra or missing data yields null,
                // and then the form is left untouched.
                val registrationInfo = data?.getSerializableExtra("extra_registration_info") as CmaCustomRegistrationInfo?
            if (registrationInfo != null) {
                // Inputs are cleared first so the returned identifiers replace every field, not
                // just some of them.
                this.presenter.view.clearInputs()
                this.presenter.view.fillIdentifiers(registrationInfo.identifiers)
            }
        }
        }
        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onPause() {
        super.onPause()
        // Unsubscribing and clearing here pairs with subscribe() in onResume, so no access work
        // continues while paused.
        presenter.customAccessPresenter.accessPresenter.unsubscribe()
        presenter.customAccessPresenter.subscriptions.clear()
    }

    public override fun onResume() {
        super.onResume()
        presenter.customAccessPresenter.accessPresenter.subscribe()
        // The signup screen is tracked on every resume, including returns from dialogs or other
        // activities.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.CMA_SIGNUP_CONNECT)
    }
}
