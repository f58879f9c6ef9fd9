/*
 * Implements GetResponseWithListResult so shared list handling can read the social updates under
 * result, which starts null.
 */
package velrato.android.common.domain.api.socialupdate.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

class SocialUpdateGetResponse : GetResponseWithListResult<SocialUpdateJsonModel> {
    override var result: List<SocialUpdateJsonModel>? = null
}
