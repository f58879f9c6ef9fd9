package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the custom home screen settings of clubs.
 */
class CustomHomeScreenSettingsDataMapper @Inject constructor() : DataMapper()
