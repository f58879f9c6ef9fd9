package velrato.android.virtuagym.domain.db.socialupdate

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.DaggerDatabaseOperationComponent
import velrato.android.virtuagym.domain.db.socialupdate.operation.ReplaceSocialUpdates
import javax.inject.Inject

/** Writes social updates to the database. */
class SocialUpdateDataMapper @Inject constructor() : DataMapper() {

    suspend fun replaceSocialUpdates(socialUpdates: List<SocialUpdate>): Int {
        val replaceSocialUpdates = ReplaceSocialUpdates(socialUpdates)
        // Built by hand, so the database operation component fills its mapper first.
        DaggerDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().inject(replaceSocialUpdates)
        return replaceSocialUpdates.execute()
    }
}
