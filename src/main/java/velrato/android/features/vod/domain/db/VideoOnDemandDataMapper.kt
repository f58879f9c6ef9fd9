package velrato.android.features.vod.domain.db

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/** Writes the on-demand videos to [VideoOnDemandVideoTable]. */
class VideoOnDemandDataMapper @Inject constructor() : DataMapper()
