package velrato.android.virtuagym.domain.db.recentsearch

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper
import javax.inject.Inject

/** Reads the recent explore searches of the current club. */
class RecentSearchRepository @Inject constructor() {

    @Inject
    lateinit var recentSearchMapper: RecentSearchMapper

    @Inject
    lateinit var userDetails: UserDetails
}
