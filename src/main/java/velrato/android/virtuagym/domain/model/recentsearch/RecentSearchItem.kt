/*
 * Plain record of one recent search entry: a nullable database row id, result type, optional local
 * and remote ids, image id, title, pro flag and a mutable timestamp.
 */
package velrato.android.virtuagym.domain.model.recentsearch

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem

class RecentSearchItem(
    val rowId: Long?,
    val type: ExploreSearchListResultItem.ResultType,
    val localId: Long?,
    val remoteId: Long?,
    val imageId: String,
    val title: String,
    val isPro: Boolean,
    var timestamp: Timestamp
)
