/*
 * Turns a ClubV1JsonModel into the values a list row shows: logo URLs, name, street, tint colour
 * and an opening-period handler. All of them are read once, at construction.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import velrato.android.common.domain.api.club.ClubOpeningPeriodHandler
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.logging.Logger

class ClubFinderListItem(val jsonModel: ClubV1JsonModel) {

    val logoUrl: String?
    val printLogoUrl: String?
    val gradientColor: Int
    val name: String
    val streetName: String
    val openingPeriodHandler: ClubOpeningPeriodHandler

    init {
        val openingPeriods = jsonModel.openingPeriods
        openingPeriodHandler = ClubOpeningPeriodHandler(openingPeriods)
        logoUrl = jsonModel.logo
        printLogoUrl = jsonModel.printLogo
        name = jsonModel.name
        // A missing street becomes an empty string.
        streetName = jsonModel.streetName ?: ""

        // gradientLight is expected as hex digits without a leading '#', for example "FF8800". Any
        // parse failure is logged and falls back to 0, which is fully transparent.
        gradientColor = try {
            Color.parseColor("#" + jsonModel.gradientLight)
        } catch (e: Exception) {
            Logger.log("Color : " + jsonModel.gradientLight)
            Logger.logException(e)
            0
        }

        // Construction throws if gpsLocation is null, because of the !! here.
        LatLng(jsonModel.gpsLocation!!.lat.toDouble(), jsonModel.gpsLocation!!.lng.toDouble())
        jsonModel.clubId
    }
}
