/*
 * Holds the address step's view and country state for the add-client flow and has no logic of its
 * own. AddClientPresenter reads the street, extra line, zip, city and country code through View,
 * and its initView writes the street, zip and city from a contact.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.presentation.resource.ResourceRetriever
import java.util.Locale
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ClientAddressPresenter
    @Inject
    constructor() {
        @Inject
        lateinit var resourceRetriever: ResourceRetriever

        lateinit var view: View

        // Reading any of the lateinit country lists before it is assigned throws, while
        // selectedLocale starts as null.
        lateinit var supportedCountryNames: List<String>
        var selectedLocale: Locale? = null
        lateinit var supportedCountryLocales: ArrayList<Locale>
        lateinit var supportedCountryLocalesList: List<Locale>

        interface View {
            fun setCountries(countryNames: List<String>)

            fun setSelectedCountryIndex(selectedIndex: Int)

            fun setCity(city: String)

            fun setStreetName(firstAddress: String)

            fun setZipcode(zipCode: String)

            fun getSelectedCountryIndex(): Int

            fun getSelectedCountryCode(): String

            fun getStreetName(): String

            fun getStreetExtra(): String

            fun getZipcode(): String

            fun getCity(): String
        }
    }
