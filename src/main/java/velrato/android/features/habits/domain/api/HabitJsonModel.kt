package velrato.android.features.habits.domain.api

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.networking.api.pagination.PaginationMetaJsonModel

/** A habit as the habits service sends it; times in seconds, flags as 0/1. */
class HabitJsonModel(
    val guid: String? = null,
    val user_id: Long = 0,
    val type: String = "",
    val enabled: Int = 1,
    val daily_goal: Float = 0f,
    val preferred_days: String? = null,
    val timestamp_created: Long = 0,
    val timestamp_modified: Long = 0,
    val timestamp_end: Long = 0
) : JsonModel

/** One page of the user's habits changed since the requested time; timestamp is the server's time. */
class HabitsPageJsonModel(
    val data: List<HabitJsonModel> = emptyList(),
    val meta: PaginationMetaJsonModel,
    val timestamp: Long = 0
)
