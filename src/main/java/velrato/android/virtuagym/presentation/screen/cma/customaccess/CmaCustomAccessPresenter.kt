/*
 * Checks an email and password against the access API, links that account to a club member and
 * then logs in through AccessPresenter. connectAndLogin stores the identifiers and installs a sync
 * listener on AccessPresenter. It then requests the current user with basic auth, and on success
 * calls connectUserToMember with isNewConnect set to true. connectUserToMember fetches a terms
 * etag, posts an encrypted connect body for club 83155 and, if that succeeds, logs in. Rx failures
 * go to CmaErrorAction, and unsuccessful connect responses go to showApiErrors, which turns the
 * JSON error body into ApiError values for view.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.coroutineScope
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.domain.api.ApiError
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.clubmember.requestbody.ClubMemberConnectUserJsonRequestBody
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.networking.api.auth.UserCredentials
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import rx.subscriptions.CompositeSubscription

@StabilityInferred(parameters = 0)
class CmaCustomAccessPresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var switchClub: SwitchClub

    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    @Inject
    lateinit var accessRequester: AccessRequester

    @Inject
    lateinit var httpRequester: HttpRequester

    @Inject
    @JvmField
    var cryptLib: CryptLib? = null

    /**
     * Not injected, so it must be assigned before showApiErrors runs; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    @Inject
    lateinit var accessView: AccessView

    @Inject
    lateinit var accessPresenter: AccessPresenter

    @Inject
    lateinit var clubMemberRequester: ClubMemberRequester

    /**
     * Holds the Rx subscriptions of the credential check and of the etag-then-connect chain.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Set only by showApiErrors, from the "value" of the first "information" entry of an
     * email_in_use_connect_allowed error.
     */
    private var connectableEmail: String = ""
    /**
     * Kept so the connect success callback logs in with the credentials last passed to
     * connectUserToMember.
     */
    private var email = ""
    private var password = ""

    /**
     * Never returns a failure: a repository exception is printed and treated as no member. With a
     * member whose clubId is 12, a switch that succeeds yields the switched club's id, while a
     * failed switch yields 83155.
     */
    private suspend fun switchToJustConnectedClub(): Result<Long> {
        // Falls back to this club id when no member or switched club is available
        val clubId = 83155L
        val clubMember = try {
            clubMemberRepository.findNewestMemberInChain(clubId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return if (clubMember != null) {
            Result.success(switchClub.switchTo(clubMember.clubId).getOrNull()?.id ?: clubId)
        } else {
            Result.success(clubId)
        }
    }

    /**
     * Stays empty until connectAndLogin runs, so switchClubAfterSuccessFulLogin called before it
     * sends an empty identifier list.
     */
    private var identifiers: List<ClubMemberIdentifier> = emptyList()

    /**
     * Connects the account that already exists under [email] to the member that the last
     * identifiers found, then logs in with it.
     */
    fun switchClubAfterSuccessFulLogin(email: String, password: String) {
        accessView.showLoginProgress()
        connectUserToMember(email, password, identifiers, false)
    }

    fun connectAndLogin(email: String, password: String, identifiers: List<ClubMemberIdentifier>) {
        this.identifiers = identifiers
        accessView.showLoginProgress()
        // After AccessPresenter finishes syncing, the club switch runs on the IO dispatcher and
        // the given callback then runs on Main. Because switchToJustConnectedClub always succeeds,
        // the callback always runs once the switch attempt ends.
        accessPresenter.listener = object : AccessPresenter.Listener {
            override fun onSyncFinished(function: () -> Unit) {
                lifecycle.coroutineScope.launch(Dispatchers.IO) {
                    switchToJustConnectedClub().onSuccess {
                        withContext(Dispatchers.Main) {
                            function()
                        }
                    }
                }
            }
        }

        // The connect request is sent only after the server accepts the credentials, and it is
        // flagged as a new connect.
        val onCredentialsMatchAction =
            { connectUserToMember(email, password, identifiers, true) }

        // A null response is shown as a connection error. For a failed response, the
        // too-many-attempts check comes before the unauthorized check, so a response matching both
        // shows the attempts message.
        val handleAccessResponse: (AccessResponse?) -> Unit = { response ->
            if (response != null) {
                if (response.isSuccessful()) {
                    onCredentialsMatchAction()
                } else {
                    accessView.hideLoadingDialog()
                    when {
                        response.hasTooManyFailedLoginAttempts -> accessView.showTooManyFailedLoginAttempts()
                        response.isUnauthorized() -> accessView.showUnauthorized()
                        else -> accessView.showErrorMessage(response.statusMessage)
                    }
                }
            } else {
                accessView.hideLoadingDialog()
                accessView.showConnectionError()
            }
        }

        // Thrown Rx errors go to the CREDENTIALS handler, which shows the throwable's raw message.
        subscriptions.add(
            accessRequester.getUserCurrentWithBasicAuth(email, password, null)
                .applySchedulers()
                .subscribe(handleAccessResponse, CmaErrorAction(this, CmaErrorAction.ErrorType.CREDENTIALS))
        )
    }

    private fun connectUserToMember(
        email: String,
        password: String,
        listOfIdentifiers: List<ClubMemberIdentifier>,
        isNewConnect: Boolean,
    ) {
        this.email = email
        this.password = password

        // The etag of the terms resource has to arrive first because it becomes part of the
        // connect body.
        subscriptions.add(
            httpRequester
                .getEtag(resourceRetriever.getString(R.string.terms_of_agreement_v1))
                .flatMap { tos_etag ->
                    val credentials = UserCredentials(email, password)
                    // The cryptLib!! assertion throws NullPointerException here if injection left
                    // the field null.
                    val body = ClubMemberConnectUserJsonRequestBody(
                        83155L,
                        cryptLib!!,
                        credentials.username,
                        credentials.password,
                        listOfIdentifiers,
                        isNewConnect,
                        tos_etag
                    )
                    clubMemberRequester.connectUser(83155L, body).applySchedulers()
                }
                .subscribe(
                    { response ->
                        accessView.hideLoadingDialog()
                        if (response == null) {
                            accessView.showConnectionError()
                        } else {
                            if (response.isSuccessful()) {
                                // Reads the fields rather than the parameters; they hold the same
                                // values unless another connect call replaced them in the
                                // meantime.
                                accessPresenter.loginWithEmail(this.email, this.password)
                            } else {
                                // Unsuccessful responses are wrapped in HttpError so that they
                                // share the parsing used for thrown HTTP errors.
                                showApiErrors(HttpError(response))
                            }
                        }
                    },
                    CmaErrorAction(this, CmaErrorAction.ErrorType.API_ERRORS)
                )
        )
    }

    /**
     * Collects each "type" string from the body's "errors" array. For a body of
     * {"errors":[{"type":"a"},{"x":1}]}, the list is ["a"].
     */
    fun showApiErrors(e: HttpError?) {
        accessView.hideLoadingDialog()

        val listOfStrings = mutableListOf<String>()
        if (e != null) {
            val second = e.response
            val errors = second.body.toString()
            // A body that is not a JSON object yields no typed errors.
            val jsonObject = try {
                JSONObject(errors)
            } catch (ex: JSONException) {
                null
            }
            val jsonArray = jsonObject?.optJSONArray("errors")

            if (jsonArray != null) {
                val tempListOfErrorTypes = mutableListOf<String>()
                for (i in 0 until jsonArray.length()) {
                    // An entry that is not an object or has no "type" key is skipped.
                    val errorType = jsonArray.optJSONObject(i)?.optString("type", null) ?: continue
                    if (errorType == "email_in_use_connect_allowed") {
                        val informationArray = jsonArray.getJSONObject(i).optJSONArray("information")
                        if (informationArray != null) {
                            connectableEmail =
                                informationArray.optJSONObject(0)
                                    .optString("value")
                        }
                    }
                    tempListOfErrorTypes.add(errorType)
                }
                listOfStrings.addAll(tempListOfErrorTypes)
            }

            // The response's global message is used only when no typed errors were found.
            if (listOfStrings.isEmpty()) {
                val globalErrorMessage = second.getErrorMessage()
                if (globalErrorMessage != null) {
                    listOfStrings.add(globalErrorMessage)
                }
            }
        }

        var listOfApiErrors: List<ApiError> = ApiError.getListOfApiErrors(listOfStrings)
        // A null error, or no types and no message, still shows something to the user as
        // UNEXPECTED.
        if (listOfApiErrors.isEmpty()) {
            listOfApiErrors = listOf(ApiError.UNEXPECTED)
        }

        accessView.hideLoadingDialog()
        view.showErrors(listOfApiErrors)
    }

    /**
     * Implemented by whatever screen renders the mapped API errors.
     */
    interface View {
        fun showErrors(errors: List<ApiError>)
    }
}
