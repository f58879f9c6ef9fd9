package velrato.android.common.domain.db.navigationitem

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the navigation items of clubs.
 */
class NavigationItemDataMapper @Inject constructor() : DataMapper()
