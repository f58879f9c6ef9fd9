package velrato.android.virtuagym.domain.api.challenge.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A challenge as the challenge endpoints send it (times in epoch seconds). */
class ChallengeJsonModel(
    val id: Long,
    val name: String? = null,
    val description: String? = null,
    val image: String? = null,
    val type: String? = null,
    val unit_type: String? = null,
    val unit: String? = null,
    val goal: Double? = null,
    val goal_unit: String? = null,
    val progress: Double? = null,
    val level: Int? = null,
    val ranking_type: String? = null,
    val start: Long = 0L,
    val end: Long = 0L,
    val participant_count: Int? = null,
    val max_participants: Int? = null,
    val joined: Boolean = false,
    val completed: Boolean = false,
    val private: Boolean = false,
    val premium: Boolean = false,
    val pro: Boolean = false,
    val active: Boolean = true,
    val special_event: Boolean = false,
    val show_leaderboard: Boolean = true,
    val hide_participants: Boolean = false,
    val reward_name: String? = null,
    val reward_image_url: String? = null,
    val activity_definitions: List<Int>? = null
) : JsonModel
