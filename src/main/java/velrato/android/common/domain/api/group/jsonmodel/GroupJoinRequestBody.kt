package velrato.android.common.domain.api.group.jsonmodel

/**
 * participation is GroupParticipation.type: join, leave or ask to join.
 */
data class GroupJoinRequestBody(val participation: Int)
