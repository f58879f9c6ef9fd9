package velrato.android.common.domain.db.club

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import javax.inject.Inject

/** Writes the user's clubs; the club that the user acts in also goes to the prefs through [clubPrefsDataMapper]. */
class ClubDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var clubPrefsDataMapper: IClubPrefsDataMapper
}
