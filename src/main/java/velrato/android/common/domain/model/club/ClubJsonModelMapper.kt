package velrato.android.common.domain.model.club

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import javax.inject.Inject

/** The mapper of the clubs that the platform sends; the Dagger graph makes one beside ClubDataMapper. */
class ClubJsonModelMapper @Inject constructor() : Mapper() {

    /** A club of the v1 club resource, with the fields that it carries; the rest keep their defaults. */
    fun fromJsonModel(model: ClubV1JsonModel): Club = Club(
        id = model.clubId,
        name = model.name,
        email = model.email,
        website = model.website,
        phone = model.phone,
        facebookPage = model.fbPage,
        logo = model.logo,
        printLogo = model.printLogo,
        streetName = model.streetName,
        formattedAddress = model.formattedAddress,
        location = model.gpsLocation?.let { "${it.lat},${it.lng}" },
        openingPeriods = model.openingPeriods.orEmpty(),
        hoursNotes = model.openingNotes,
        services = model.services.orEmpty(),
    )
}
