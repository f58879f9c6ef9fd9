/*
 * Inflates the form, injects the presenters and wires the fields and the login button to
 * CmaCustomLoginPresenter. The member identifiers are rebuilt from two parallel string-array
 * extras. This activity is the login presenter's View, and the login presenter is
 * CmaCustomAccessPresenter's View, so access errors reach this screen's dialogs through the login
 * presenter. createIntent writes the extras that onCreate reads back.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.edittext.InputTypedEditText
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter.CmaCustomLoginPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCmaCustomLoginBinding
import javax.inject.Inject

/**
 * Logs a club member in with an existing account and connects it to the member record that the
 * identifiers passed in the intent find.
 */
class CmaCustomLoginActivity : BaseActivity(), CmaCustomLoginPresenter.View {

    @Inject lateinit var presenter: CmaCustomLoginPresenter
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * LazyThreadSafetyMode.NONE skips synchronisation, which assumes the binding is read from one
     * thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCmaCustomLoginBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection runs before the first use of keyboardHelper, primaryColor and presenter below.
        // Moving it later would read lateinit fields that are not yet set.
        Injector.activityComponent(this).inject(this)
        keyboardHelper.attach(this)
        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        supportActionBar?.setTitle(R.string.cma_access_login)

        binding.emailEditText.setInputTypes(InputTypedEditText.CustomInputType.EMAIL)
        binding.passwordEditText.setInputTypes(InputTypedEditText.CustomInputType.PASSWORD)
        // The keyboard's done action on the password field submits the form exactly as the button
        // does.
        binding.passwordEditText.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
            override fun onActionDone() {
                presenter.onLoginClicked()
            }
        })
        // The button is tinted with the brand's primary colour.
        binding.loginButton.backgroundTintList = ColorStateList.valueOf(primaryColor.resolveColor())
        binding.loginButton.setOnClickListener { presenter.onLoginClicked() }
        // When the intent has no email, the field keeps whatever it holds.
        intent.getStringExtra(EXTRA_EMAIL)?.let { binding.emailEditText.inputText = it }

        // A missing array becomes empty, and that gives no identifiers.
        val types = intent.getStringArrayExtra(EXTRA_IDENTIFIER_TYPES).orEmpty()
        val values = intent.getStringArrayExtra(EXTRA_IDENTIFIER_VALUES).orEmpty()
        // zip stops at the shorter array, and pairs whose type name fromTechnicalName turns into
        // null are dropped. For example, three types with two values give at most two identifiers,
        // and fewer if a type is not recognised.
        presenter.identifiers = types.zip(values).mapNotNull { (type, value) ->
            ClubMemberIdentifier.Type.fromTechnicalName(type)?.let { ClubMemberIdentifier(it, value) }
        }
        // Both view links are set here, before any click and before onResume subscribes the access
        // presenter.
        presenter.view = this
        with(presenter.cmaCustomAccessPresenter) {
            // The access presenter reports its errors to the login presenter's showErrors.
            view = presenter
            accessView.init(accessPresenter, AccessPresenter.Settings(true, false, false))
        }
    }

    /**
     * Both values are read from the fields each time they are accessed, so the presenter always
     * gets the current text.
     */
    override val email: String
        get() = binding.emailEditText.inputText

    override val password: String
        get() = binding.passwordEditText.inputText

    override fun clearErrors() {
        binding.emailEditText.clearError()
        binding.passwordEditText.clearError()
    }

    override fun showEmailError() = binding.emailEditText.setErrorText(R.string.error_email_empty)

    override fun showPasswordError() = binding.passwordEditText.setErrorText(R.string.error_password_empty)

    override fun showMessageDialog(message: Int) {
        dialogFactory.createMessageDialogFromResource(message).show()
    }

    /**
     * Hides the soft keyboard for the window that holds the root view.
     */
    override fun hideKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    override fun onResume() {
        super.onResume()
        // The presenter resubscribes after the activity itself has resumed.
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    companion object {
        const val EXTRA_EMAIL = "extra_email"
        const val EXTRA_IDENTIFIER_TYPES = "extra_identifier_types"
        const val EXTRA_IDENTIFIER_VALUES = "extra_identifier_values"

        /**
         * email may be null, and onCreate then leaves the field unchanged. Both arrays are built
         * from the same list in the same order, and the zip in onCreate depends on that order.
         */
        fun createIntent(context: Context, email: String?, identifiers: List<ClubMemberIdentifier>): Intent =
            Intent(context, CmaCustomLoginActivity::class.java)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_IDENTIFIER_TYPES, identifiers.map { it.type.technicalName }.toTypedArray())
                .putExtra(EXTRA_IDENTIFIER_VALUES, identifiers.map { it.value }.toTypedArray())
    }
}
