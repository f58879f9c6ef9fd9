package velrato.android.activity_core.domain.api.plandefinition.requestbody

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.model.activity.Activity

/** The JSON a plan definition is sent as; planId is 0 for a plan the server doesn't know yet. */
class PlanDefinitionJsonRequestBody(planId: Long) : JSONObject() {

    init {
        if (planId > 0) put("plan_id", planId)
    }

    /** Leaves the key out when there is no value. */
    fun putOptString(key: String, value: String?) = apply { if (value != null) put(key, value) }

    fun putOptLong(key: String, value: Long?) = apply { if (value != null) put(key, value) }

    companion object {
        /** One array per plan day, each with that day's activities in order. */
        @JvmStatic
        fun fromActivitiesList(activitiesPerDay: List<List<Activity>>?): JSONArray = JSONArray().apply {
            activitiesPerDay.orEmpty().forEach { day ->
                put(JSONArray().apply {
                    day.sortedBy { it.order }.forEach { activity ->
                        put(JSONObject().apply {
                            put("act_id", activity.definitionId)
                            put("order", activity.order)
                            put("set_type", activity.setType.id)
                            put("reps", JSONArray(activity.sets.map { it.value }))
                            put("weights", JSONArray(activity.sets.map { it.weight.value().toDouble() }))
                            put("rests_after_sets", JSONArray(activity.sets.map { it.position }))
                            put("duration", activity.duration.toSeconds())
                            put("distance", activity.distance.value.toDouble())
                            activity.restPeriod?.let { put("inst_rest_after_exercise", it) }
                        })
                    }
                })
            }
        }
    }
}
