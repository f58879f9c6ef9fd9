/*
 * Dagger generates the implementation of this component, whose inject calls fill the @Inject
 * members of six database operation types; no modules or dependencies are listed, so each
 * dependency must come from an @Inject constructor.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component
import velrato.android.virtuagym.domain.db.clubevent.operation.ReplaceClubEvents
import velrato.android.virtuagym.domain.db.group.operation.ReplaceGroups
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.db.recentsearch.operation.InsertRecentSearches
import velrato.android.virtuagym.domain.db.recentsearch.operation.UpdateRecentSearch
import velrato.android.virtuagym.domain.db.socialupdate.operation.ReplaceSocialUpdates

/**
 * Injects the mappers into the database operations that the data mappers create by hand.
 */
@Component
interface DatabaseOperationComponent {
    /**
     * Overloads are chosen by declared type, so a subclass passed here gets only the members
     * ReplaceClubEvents declares or inherits.
     */
    fun inject(t: ReplaceClubEvents)
    fun inject(t: ReplaceNotifications)
    fun inject(t: ReplaceSocialUpdates)
    fun inject(t: InsertRecentSearches)
    fun inject(t: UpdateRecentSearch)
    fun inject(t: ReplaceGroups)
}
