package velrato.android.common.domain.model.club

import velrato.android.common.data.Mapper
import javax.inject.Inject

/** The mapper of the clubs that the platform sends; the Dagger graph makes one beside ClubDataMapper. */
class ClubJsonModelMapper @Inject constructor() : Mapper()
