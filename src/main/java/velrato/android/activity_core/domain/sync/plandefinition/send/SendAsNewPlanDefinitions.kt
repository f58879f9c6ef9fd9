/*
 * Turns a list of plan definitions into upload requests. Each definition with at least one day
 * becomes a PUT request whose JSON body is built from its fields, and each request's outcome is
 * reduced to 1 or 0 before the requester runs them together. On a server answer, the inner
 * function reads the returned plan id and per-day activity ids and writes them into the local plan
 * definition, its plan instances and its activities, zipped into one Single. After that the
 * definition goes to markUnsynced; if any step fails, markAsFetchedOnFatalError runs instead and
 * the request yields false.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import android.content.ContentValues

import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestPut
import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionJsonRequestBody
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.DataMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import rx.Single
import rx.functions.Func1
import rx.internal.operators.SingleOperatorOnErrorResumeNext
import rx.internal.util.ScalarSynchronousSingle

open class SendAsNewPlanDefinitions : Func1<Any?, Any?> {

    init {
        // Injection runs at construction, so every instance, subclasses included, has its
        // requester and mappers set before call or createRequestSingle can use them.
        DaggerActivityCoreDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().inject(this)
    }

    @Inject
    lateinit var planDefinitionRequester: PlanDefinitionRequester

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    final override fun call(planDefinitionObject: Any?): Any? {
        // The cast is unchecked; a null or non-list argument makes it throw before any request is
        // built.
        val planDefinitions = planDefinitionObject as List<PlanDefinition>
        val singles = mutableListOf<Single<*>>()
        for (planDefinition in planDefinitions) {
            // Definitions whose days are null or empty are skipped, so nothing is sent or marked
            // for them; an input holding only such definitions hands an empty list to
            // executeMultipleRequests.
            if (planDefinition.days != null && planDefinition.days!!.isNotEmpty()) {
                // Each boolean outcome becomes a count, e.g. three requests where the middle one
                // fell into the error fallback map to 1, 0, 1.
                singles.add(
                        createRequestSingle(planDefinition)
                                .map ({ result: Boolean ->
                                    if (result) 1 else 0
                                })
                )
            }
        }
        return planDefinitionRequester.executeMultipleRequests(singles)
    }

   /**
    * Open, so a subclass can replace how the request for a single definition is built.
    */
   open fun createRequestSingle(planDefinition: PlanDefinition): Single<Boolean> {
       val name = planDefinition.name
       val goal = planDefinition.goal
       val difficulty = planDefinition.difficulty
       val privacySetting = planDefinition.privacy
       val duration = planDefinition.duration
       val description = planDefinition.description
       val equipmentKeys = planDefinition.equipmentKeys
       val activitiesPerDay = planDefinition.days
       val thumb = planDefinition.thumbnail
       val dayNames = planDefinition.dayNames
       val clubId = planDefinition.clubId
       val jsonRequestBody = PlanDefinitionJsonRequestBody(0)
       // A JSONException from any put is only logged, so the request is still sent with the keys
       // added before the failure.
       try {
           jsonRequestBody.put("name", name)
           jsonRequestBody.put("goal", goal.id)
           jsonRequestBody.put("difficulty", difficulty.id)
           jsonRequestBody.put("privacy_setting", (privacySetting.technicalValue))
           jsonRequestBody.put("duration", duration)
           jsonRequestBody.put("description", description)
           jsonRequestBody.put("equipment_keys", JSONArray(equipmentKeys))
           jsonRequestBody.put("act_days", PlanDefinitionJsonRequestBody.fromActivitiesList(activitiesPerDay))
           jsonRequestBody.put("day_names", JSONArray(dayNames))
           jsonRequestBody.putOptString("thumb", thumb)
           jsonRequestBody.putOptLong("club_id", clubId)
       } catch (e: JSONException) {
           Logger.logException(e)
       }
       val request = PlanDefinitionApiRequestPut(jsonRequestBody)

       // The response is handed to UpdatePlanRemoteIdAndForRelationalEntities, which stores the
       // remote ids and yields true, or yields false when the response JSON cannot be read.
       val singleResult = planDefinitionRequester.executeApiRequest(request)
               .flatMap(UpdatePlanRemoteIdAndForRelationalEntities(planDefinition))

       // Runs only after the remote-id step emits, and passes that step's boolean on unchanged
       // after markUnsynced completes.
       val markCleanAfterSuccess = singleResult.flatMap { result ->
           planDefinitionDataMapper.markUnsynced(planDefinition).map { result }
       }

       // On an error the plan definition is still marked and the request reports false
       val markCleanOnFatalError = Single.create(SingleOperatorOnErrorResumeNext.withFunction<Boolean>(markCleanAfterSuccess, Func1<Throwable, Single<Boolean>> {
           // Errors from the request, the remote-id updates or markUnsynced all land here; the
           // definition goes to markAsFetchedOnFatalError and the Single emits false instead of
           // failing. An error from this call itself still propagates.
           planDefinitionDataMapper.markAsFetchedOnFatalError(planDefinition).map { false }
       }))

       return markCleanOnFatalError
   }

    /**
     * Inner, so it reaches the outer mappers; it keeps the definition whose response it parses.
     */
    inner class UpdatePlanRemoteIdAndForRelationalEntities constructor(val planDefinition: PlanDefinition): Func1<ApiResponse, Single<Boolean>> {
        override fun call(responseObject: ApiResponse): Single<Boolean> {
            val response = responseObject
            try {
                val jsonData = response.body
                Logger.logDebug(response.url, "Request URL")
                Logger.logDebug(jsonData, "Response JSON")
                // Malformed JSON or a missing result object or plan_id throws here and ends in the
                // outer catch, which returns false without touching the database.
                val resultJSONObject = JSONObject(jsonData).getJSONObject("result")

                val planId = resultJSONObject.getLong("plan_id")
                val actIds = ArrayList<MutableList<Long>>()
                // act_ids has its own catch: if it is missing or malformed the error is logged,
                // the days parsed so far are kept and the plan id is still stored. E.g.
                // [[5,6],[7]] gives two days, holding 5 and 6, and 7.
                try {
                    val actIdPerDayJSONArray = resultJSONObject.getJSONArray("act_ids")
                    for (count in 0 until actIdPerDayJSONArray.length()) {
                        val planDays: MutableList<Long> = mutableListOf()
                        val actId = actIdPerDayJSONArray.getJSONArray(count)
                        for (actIdCount in 0 until actId.length()) {
                            planDays.add(actId.getLong(actIdCount))
                        }
                        actIds.add(planDays)
                    }
                } catch (e: JSONException) {
                    Logger.logException(e)
                }
                // Whatever the zipped updates emit is replaced by true; their errors reach the
                // fallback in createRequestSingle.
                return updatePlanRemoteIdAndForRelationalEntities(planId, actIds).map { true }
            } catch (e: JSONException) {
                Logger.logException(e)
                return ScalarSynchronousSingle.create(false)
            }
       }

        fun updatePlanRemoteIdAndForRelationalEntities(planDefinitionRemoteId: Long, activityRemoteIds: ArrayList<MutableList<Long>>): Single<*> {
            val singles = mutableListOf<Single<Int>>()

            // Update planId of the plan definition
            val contentValuesForPlanDefinition = ContentValues()
            contentValuesForPlanDefinition.put(PlanDefinitionTable.planId, planDefinitionRemoteId)
            val updatePlanRemoteId = planDefinitionDataMapper.updatePlanDefinition(contentValuesForPlanDefinition, planDefinition.localId)

            // Point the plan instances of this plan definition to its remote id
            val remotePlanDefinitionRemoteId = if (planDefinitionRemoteId > 0) {
                val contentValuesForPlanInstance = ContentValues()
                contentValuesForPlanInstance.put("remote_plan_definition_id", planDefinitionRemoteId)
                // localId must be non-null here, or this throws while the updates are still being
                // built.
                val planDefinitionId = planDefinition.localId!!
                UpdatePlanInstance(
                        contentValuesForPlanInstance,
                        DataMapper.createWhereClause("local_plan_definition_id", planDefinitionId),
                        DataMapper.createWhereArgs(planDefinitionId)
                ).toSingle()
            } else {
                val exception = Throwable("Invalid plan definition remote id : $planDefinitionRemoteId")
                Single.error<Int>(exception)
            }

            // Update activity planID (remote) in the plan activities
            val updateActivities = planDefinitionDataMapper.updateActivityRemotePlanIds(
                    planDefinition = planDefinition,
                    planDefinitionLocalId = planDefinitionRemoteId,
                    idList = activityRemoteIds
            )

            // The updates are added in a fixed order: plan definition row, then plan instances,
            // then activities.
            singles.add(updatePlanRemoteId.flatMap { ScalarSynchronousSingle.create(it) })
            singles.add(remotePlanDefinitionRemoteId.flatMap { ScalarSynchronousSingle.create(it) })
            singles.add(updateActivities.flatMap { ScalarSynchronousSingle.create(it) })

            return Single.create(ZipSinglesAction(singles)).flatMap { ScalarSynchronousSingle.create(it) }
        }
    }
}
