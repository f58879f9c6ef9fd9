package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the content clubs subscribe to.
 */
class ClubSubscribedContentDataMapper @Inject constructor() : DataMapper()
