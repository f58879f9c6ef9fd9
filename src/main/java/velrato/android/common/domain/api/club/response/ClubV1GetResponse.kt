/*
 * Wraps clubs under result; getClubs in ClubRequesterRepository maps each one to a Club.
 */
package velrato.android.common.domain.api.club.response

import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel

class ClubV1GetResponse {
    var result: List<ClubV1JsonModel> = emptyList()
}
