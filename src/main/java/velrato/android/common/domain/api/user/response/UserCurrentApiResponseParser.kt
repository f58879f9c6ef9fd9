/*
 * Binds the generic response parser to UserCurrentApiResponse, whose result holds UserJsonModel
 * items.
 */
package velrato.android.common.domain.api.user.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel

/**
 * Reads the users out of a "user/current" answer.
 */
class UserCurrentApiResponseParser : ApiResponseParser<UserCurrentApiResponse, UserJsonModel>() {

    /**
     * Class object that the base parser reads the answer into.
     */
    override val apiResponseType: Class<UserCurrentApiResponse> = UserCurrentApiResponse::class.java
}
