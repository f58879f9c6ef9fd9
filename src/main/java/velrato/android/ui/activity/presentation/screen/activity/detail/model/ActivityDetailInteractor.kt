/*
 * Gathers what the activity detail screen needs for one activity: the activity, its definition
 * with instructions, editable data and a list of equipment items. createActivityData runs on
 * Dispatchers.Default. It either makes a new activity for the current time or loads a stored one,
 * then loads the definition and its instructions by remoteId. All dependencies are field-injected,
 * so injection must finish before the first call.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.await
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityDetailInteractor @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var instructionRepository: ActivityInstructionRepository

    @Inject
    lateinit var equipmentMapper: ActivityEquipmentMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun createActivityData(localId: Long, remoteId: Long, flowConfig: ActivityFlowConfig): Result? {
        return withContext(Dispatchers.Default) {
            // A localId of 0 or less builds a new activity, so localId 0 with remoteId 42 makes a
            // fresh activity for definition 42 using the current time and the user's weight. Any
            // positive localId loads that row instead. Both !! operators throw on a null result
            // here, so only the repository branch can reach the null check below.
            val activity = if (localId <= 0) {
                val timestamp = Timestamp.Factory.now()
                val weight = userDetails.getUserWeight()
                activityFactory.createNewForDay(remoteId, timestamp, true, null, weight)!!.activity!!
            } else {
                activityRepository.findByLocalIdSingle(localId)
                    .await()
            }
            // Logs the ids and the selected day in millis, which falls back to 0 when there is no
            // timestamp, then returns null so the caller must handle a missing activity.
            if (activity == null) {
                Logger.log("Activity Local Id : $localId")
                Logger.log("Activity Definition Remote Id : $remoteId")
                Logger.log("Selected day : ${flowConfig.timestamp?.getMillis() ?: 0L} millis")
                Logger.logException(Exception("Local Activity is missing"))
                return@withContext null
            }
            val activityDefinition = definitionRepository
                .findByRemoteId(remoteId)
                .await()

            // Instructions are stored on the definition object itself before it becomes
            // DefinitionInfo and is returned in Result.
            activityDefinition.instructions = instructionRepository
                .findByDefinitionRemoteId(remoteId)
                .await()

            val definitionInfo = ActivityEditableData.DefinitionInfo.fromDefinition(activityDefinition)
            val editableData = ActivityEditableData.fromActivity(flowConfig, activity, definitionInfo)


            val equipmentKeys = activityDefinition.equipmentKeys
            // Equipment is mapped only when keys exist. For example, keys ["a","b"] are passed as
            // "a,b", and a null equipment string is passed as "".
            val externalEquipment = if (!equipmentKeys.isNullOrEmpty()) {
                equipmentMapper.map(activityDefinition.equipment ?: "", equipmentKeys.joinToString(","))
            } else {
                emptyList()
            }
            // The mapped image value becomes technicalName for each detail item.
            val equipment = externalEquipment.map { detailEquipment ->
                ActivityDetailEquipmentItem(technicalName = detailEquipment.image, name = detailEquipment.name)
            }

            Result(editableData, activityDefinition, equipment)
        }
    }

    /**
     * Plain holder for the three outputs of createActivityData.
     */
    class Result(
        val editableData: ActivityEditableData,
        val activityDefinition: ActivityDefinition,
        val equipmentItems: List<ActivityDetailEquipmentItem>
    )
}
