/*
 * Stores club events by creating a ReplaceClubEvents operation, having the database operation
 * component inject it, then running it and returning its result.
 */
package velrato.android.virtuagym.domain.db.clubevent

import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.DaggerDatabaseOperationComponent
import velrato.android.virtuagym.domain.db.clubevent.operation.ReplaceClubEvents
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import javax.inject.Inject

class ClubEventDataMapper @Inject constructor()  {

    suspend fun replaceClubEvents(clubEvents: List<ClubEvent>) = with(ReplaceClubEvents(clubEvents)) {
        // Injection must come before execute, because the operation's mapper is a lateinit field
        // that is set only here.
        DaggerDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().inject(this)
        return@with this.execute()
    }
}
