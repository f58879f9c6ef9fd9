package velrato.android.common.domain.api.account.reponse

/**
 * statuscode 200 means that the mail went out.
 */
class SendVerificationEmailPostResponse {
    var statuscode: Int = 0
    var statusmessage: String? = null
}
