package velrato.android.common.domain.api.clubgoal.jsonmodel

/**
 * A goal that a club offers its members to choose from.
 */
class ClubGoalJsonModel {
    var id: Long = 0
    var club_id: Long = 0
    var title: String? = null
    var description: String? = null
    var icon: String? = null
    var order: Int = 0
    var deleted: Int = 0
}
