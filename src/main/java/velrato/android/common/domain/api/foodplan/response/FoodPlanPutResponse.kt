package velrato.android.common.domain.api.foodplan.response

/**
 * result.plan_id is the id of the stored plan.
 */
class FoodPlanPutResponse(val result: Result) {
    class Result(val plan_id: Long)
}
