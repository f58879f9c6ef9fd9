package velrato.android.common.domain.api.clubmember.requester

import rx.Single
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.clubmember.requestbody.ClubMemberConnectUserJsonRequestBody
import velrato.android.networking.api.auth.UserCredentials
import javax.inject.Inject

/** Club member calls of the platform's API, signed in as the stored user. */
class ClubMemberRequester @Inject constructor() : ApiRequester() {

    /** The invite code with which a club member activates the app ({"result": {"invite_code": ...}}). */
    fun getInviteKey(clubId: Long, memberId: Long): Single<ApiResponse?> =
        executeApiRequest(object : ApiRequest() {
            override fun httpMethod(): String = "GET"

            override fun apiPath(): String = "api/v0/club/$clubId/member/$memberId/invite_key"
        }).map { it }

    /** Connects the account in [body] to the club's member record that its identifiers find. */
    fun connectUser(clubId: Long, body: ClubMemberConnectUserJsonRequestBody): Single<ApiResponse?> =
        executeApiRequest(object : ApiRequest() {
            override fun httpMethod(): String = "POST"

            override fun apiPath(): String = "api/v0/club/$clubId/member/connect"

            override fun jsonBody(): String = body.toJson()

            override fun basicAuthCredentials(): UserCredentials = UserCredentials(body.email.orEmpty(), body.password.orEmpty())
        }).map { it }
}
