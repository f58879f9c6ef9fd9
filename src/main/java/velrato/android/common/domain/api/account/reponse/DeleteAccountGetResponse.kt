package velrato.android.common.domain.api.account.reponse

class DeleteAccountGetResponse {
    var result: Result? = null

    class Result {
        /** The clubs that the user belongs to and would leave. */
        var clubs: List<Club>? = null

        /** The code that the user types to confirm the deletion. */
        var verification_code: Int? = null
    }

    class Club {
        var club_id: Int = 0
        var club_name: String = ""
    }
}
