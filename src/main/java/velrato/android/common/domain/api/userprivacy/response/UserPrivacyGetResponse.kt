/*
 * Answer of the privacy GET; result is null when absent.
 */
package velrato.android.common.domain.api.userprivacy.response

import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel

class UserPrivacyGetResponse {
    var result: UserPrivacyJsonModel? = null
}
