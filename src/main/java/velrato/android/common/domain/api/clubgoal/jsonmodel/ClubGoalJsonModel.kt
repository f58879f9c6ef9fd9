package velrato.android.common.domain.api.clubgoal.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A goal that a club offers its members to choose from.
 */
class ClubGoalJsonModel : JsonModel {
    var id: Long = 0
    var club_id: Long = 0
    var title: String? = null
    var name: String? = null
    var technical_value: String? = null
    var is_default: Int = 0
    var description: String? = null
    var icon: String? = null
    var order: Int = 0
    var deleted: Int = 0
}
