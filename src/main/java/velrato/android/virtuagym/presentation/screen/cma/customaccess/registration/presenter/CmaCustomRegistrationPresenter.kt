package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiError
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier.Type
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.virtuagym.client.android.R
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Registration of a club member's account: the member identifies with the club's identifiers
 * (member number and birthday), chooses an email and password, and the account is connected to
 * the member record through [CmaCustomAccessPresenter].
 */
class CmaCustomRegistrationPresenter @Inject constructor() : Presenter(), CmaCustomAccessPresenter.View {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var customAccessPresenter: CmaCustomAccessPresenter
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var dateFormatter: DateFormatter

    lateinit var view: View

    var primaryIdentifierType: Type? = Type.MEMBER_ID
    var secondaryIdentifierType: Type? = Type.BIRTHDAY

    /** The birthday picked in the date dialog; the dialog opens on it again. */
    var birthDate: Date? = null

    val accessSettings: AccessPresenter.Settings
        get() = view.getAccessSettings()

    fun openBirthDateDialog() {
        val calendar = Calendar.getInstance()
        birthDate?.let { calendar.time = it }
        view.showDatePicker(calendar)
    }

    fun onConfirmClicked() = submit()

    fun onCancelClicked() = navigator.activity.finish()

    /**
     * Checks the form: both passwords must match and hold 6 to 30 characters, and each identifier
     * with a field must be filled. A valid form is connected when there is a connection.
     */
    fun submit() {
        view.clearErrors()
        val password = view.password
        if (password.length !in PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH || password != view.passwordConfirmation) {
            view.setPasswordMandatoryText()
            view.showPasswordError()
            return
        }
        val identifiers = mutableListOf<ClubMemberIdentifier>()
        identifierOf(primaryIdentifierType, view.primaryIdentifier)?.let { identifiers.add(it) }
            ?: return view.showMessageDialog(ApiError.MEMBERS_IDENTIFIER_REQUIRED.messageId)
        identifierOf(secondaryIdentifierType, view.secondaryIdentifier)?.let { identifiers.add(it) }
            ?: return view.showMessageDialog(ApiError.MEMBERS_IDENTIFIER_REQUIRED.messageId)
        if (!networkDetector.isConnected()) {
            view.showMessageDialog(R.string.error_message_no_internet_connection)
            return
        }
        customAccessPresenter.connectAndLogin(view.email, password, identifiers)
    }

    /** A birthday is sent as "yyyy-MM-dd"; the email identifier is the account's email. */
    private fun identifierOf(type: Type?, fieldValue: String): ClubMemberIdentifier? = when {
        type == null -> ClubMemberIdentifier(Type.EMAIL, view.email)
        type == Type.EMAIL -> ClubMemberIdentifier(type, view.email)
        type == Type.BIRTHDAY && birthDate != null -> ClubMemberIdentifier(
            type,
            dateFormatter.format(Timestamp.Factory.fromMillis(birthDate!!.time), DateFormatter.DateFormat._1970_01_01_HYPHENATED, false)
        )
        fieldValue.isBlank() -> null
        else -> ClubMemberIdentifier(type, fieldValue.trim())
    }

    /**
     * Errors of the identifiers, the email and the password mark their field; an email that is in
     * use but may be connected asks to connect that account instead; anything else is shown in a
     * dialog.
     */
    override fun showErrors(errors: List<ApiError>) {
        for (error in errors) {
            when (error) {
                ApiError.MEMBER_HAS_USER, ApiError.MEMBER_NOT_FOUND, ApiError.MULTIPLE_MEMBERS_FOUND -> {
                    view.showPrimaryIdentifierError()
                    view.showSecondaryIdentifierError()
                    view.showMessageDialog(error.messageId)
                }
                ApiError.EMAIL_IN_USE -> view.showEmailError()
                ApiError.EMAIL_IN_USE_CONNECT -> view.showConfirmDialog(R.string.connect_error_account_already_exists)
                ApiError.PASSWORD_TOO_SHORT, ApiError.PASSWORD_TOO_LONG, ApiError.PASSWORD_INVALID_CHARS,
                ApiError.PASSWORD_REQUIRED -> view.showPasswordError()
                else -> view.showMessageDialog(error.messageId)
            }
        }
    }

    interface View {
        val email: String
        val password: String
        val passwordConfirmation: String
        val primaryIdentifier: String
        val secondaryIdentifier: String
        fun fillIdentifiers(identifiers: List<ClubMemberIdentifier>)
        fun setPrimaryIdentifier(value: String)
        fun setSecondaryIdentifier(value: String)
        fun setEmail(email: String)
        fun setPassword(password: String)
        fun clearErrors()
        fun clearInputs()
        fun showPrimaryIdentifierError()
        fun showSecondaryIdentifierError()
        fun showEmailError()
        fun showMessageDialog(message: Int)
        fun showInfoDialog()
        fun showDatePicker(calendar: Calendar)
        fun showConfirmDialog(confirmationMessageRes: Int)
        fun setPasswordMandatoryText()
        fun showPasswordError()
        fun getAccessSettings(): AccessPresenter.Settings
        fun getExtraEmail(): String?
        fun getExtraPassword(): String?
    }

    companion object {
        const val PASSWORD_MIN_LENGTH = 6
        const val PASSWORD_MAX_LENGTH = 30
    }
}
