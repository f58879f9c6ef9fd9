package velrato.android.common.domain.db.banner

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes club banners.
 */
class BannerDataMapper @Inject constructor() : DataMapper()
