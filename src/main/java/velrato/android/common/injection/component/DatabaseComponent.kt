/*
 * Declares the component contract for database operations, with the ApplicationComponent as its
 * only dependency; DaggerDatabaseComponent implements it, and its Builder enforces that
 * dependency.
 */
package velrato.android.common.injection.component

import dagger.Component
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.db.clubsubscribedcontent.operation.ReplaceSubscribedContentForClubs
import velrato.android.common.domain.db.foodinstance.operation.InsertOrUpdateFoodInstances
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans

/**
 * Injects the mappers of the database operations that are built with a plain constructor and
 * inject themselves.
 */
@Component(dependencies = [ApplicationComponent::class])
interface DatabaseComponent {
    /**
     * The overload is chosen by the argument's static type, so an operation must be passed as its
     * own class for its mapper to be set.
     */
    fun inject(operation: InsertOrUpdateFoodInstances)
    fun inject(operation: ReplaceSubscribedContentForClubs)
    fun inject(operation: ReplaceClubGoalsForClub)
    fun inject(operation: InsertClubMembers)
    fun inject(operation: InsertFoodPlans)
}
