/*
 * Wraps the club services under the JSON key result, empty by default.
 */
package velrato.android.common.domain.api.club.response

import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel

class ClubServicesGetResponse {
    var result: List<ClubServiceJsonModel> = emptyList()
}
