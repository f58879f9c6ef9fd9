/*
 * Loads a plan definition with its activities and marks a batch of activities for sync, both
 * through injected repositories and returned as RxJava Singles. The loaded plan definition is kept
 * in a field, so that field can only be read after retrievePlanDefinition has emitted.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.extensions.singleIoToMain
import velrato.android.common.extensions.zipAll
import javax.inject.Inject
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WorkoutEditorModel @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    lateinit var planDefinition: PlanDefinition

    /**
     * Builds one lookup-then-mark Single per item and combines them with zipAll into a single
     * Single of the marking results, one Int per item.
     */
    fun markActivitiesDeleted(activityItems: List<WorkoutEditorActivityItem>): Single<List<Int>> {
        val syncMarkSingles = arrayListOf<Single<Int>>()
        activityItems.forEach {
            // A lookup that yields no activity throws at the non-null assertion, which fails this
            // item's Single and with it the combined result.
            syncMarkSingles.add(activityRepository.findByLocalIdSingle(it.localId)
                .flatMap { activity -> ActivityDataMapper.markForSync(activity!!) })
        }

        return syncMarkSingles.zipAll()
    }

    /**
     * The loaded plan definition is stored in the field before being passed on; a null result
     * throws and leaves the field unset.
     */
    fun retrievePlanDefinition(planDefinitionId: Long): Single<PlanDefinition> = singleIoToMain(planDefinitionRepository.findByLocalIdWithActivities(planDefinitionId)
        .map { planDefinition = it!!; planDefinition }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()))
}
