/*
 * Address form widget that serves as the view of ClientAddressPresenter and keeps its country data
 * in that presenter. Building it injects the presenter, caps the four text inputs at LENGTH
 * characters with emoji filtered out, and fills the country spinner from platform locales whose
 * country is in a string-array whitelist. The spinner shows supportedCountryNames, and a spinner
 * position is read back through supportedCountryLocalesList. Both lists come out in the same
 * display-name order, so position i in one matches position i in the other.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address

import velrato.android.common.extensions.viewBinding
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.virtuagym.client.android.databinding.WidgetCoachClientAddressFormBinding

import java.util.Locale

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class CoachClientAddressForm(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), ClientAddressPresenter.View {

    private val binding by viewBinding(WidgetCoachClientAddressFormBinding::inflate)

    @Inject
    lateinit var presenter: ClientAddressPresenter

    init {
        // Must run first, because presenter is lateinit and is used in the rest of this block.
        Injector.obtain(this).inject(this)

        binding.addressLineOneInput.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(LENGTH))
        binding.addressLineTwoInput.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(LENGTH))
        binding.postalCodeInput.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(LENGTH))
        binding.cityInput.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(LENGTH))

        // Set before the country setup below, which calls back through presenter.view.
        presenter.view = this

        // Fill the country spinner with the supported countries and preselect the club's country.
        val resList = presenter.resourceRetriever.getStringArray(velrato.virtuagym.client.android.R.array.single_country_locale_whitelist)

        val availableLocales = Locale.getAvailableLocales()
        val clubCountryCode: String = VelratoAppBase.prefs.getString("primary_club.country_code")
        presenter.supportedCountryLocales = arrayListOf<Locale>()
        // Several locales can share one country code, such as en_US and es_US. Each one whose code
        // is whitelisted is added. When several match the club code, the last one iterated becomes
        // selectedLocale.
        for (locale in availableLocales) {
            val countryCode = locale.country
            if (countryCode in resList) {
                presenter.supportedCountryLocales.add(locale)
            }
            if (countryCode == clubCountryCode) {
                presenter.selectedLocale = locale
            }
        }
        // distinct() and sorted() reduce, for example, two "United States" entries to one name in
        // alphabetical order.
        presenter.supportedCountryNames = presenter.supportedCountryLocales.map { it.displayCountry }.distinct().sorted()
        presenter.supportedCountryLocalesList = presenter.supportedCountryLocales
        // distinctBy and sortedBy on displayCountry give the same order as the names list, which
        // keeps spinner positions and locale indexes aligned.
        presenter.supportedCountryLocalesList = presenter.supportedCountryLocalesList.distinctBy { it.displayCountry }.sortedBy { it.displayCountry }
        presenter.view.setCountries(presenter.supportedCountryNames)
        val selectedCountry = presenter.selectedLocale!!.displayCountry
        // If the club's country name is not in the list, this yields null, indexOf returns -1 and
        // no selection is made.
        val selectedCountryNameFromList = presenter.supportedCountryNames.firstOrNull { it == selectedCountry }
        val selectedCountryIndex = presenter.supportedCountryNames.indexOf(selectedCountryNameFromList)
        if (selectedCountryIndex != -1) {
            presenter.view.setSelectedCountryIndex(selectedCountryIndex)
        }
    }

    override fun setZipcode(zip: String) {
        // Hint animation is switched off only during setText, so the floating label moves into
        // place without animating. It is turned back on afterwards for user edits.
        binding.postalCodeInputLayout.isHintAnimationEnabled = false
        binding.postalCodeInput.setText(zip)
        binding.postalCodeInputLayout.isHintAnimationEnabled = true
    }

    override fun setCity(cityName: String) {
        binding.cityInputLayout.isHintAnimationEnabled = false
        binding.cityInput.setText(cityName)
        binding.cityInputLayout.isHintAnimationEnabled = true
    }

    override fun setStreetName(streetName: String) {
        binding.addressLineOneInputLayout.isHintAnimationEnabled = false
        binding.addressLineOneInput.setText(streetName)
        binding.addressLineOneInputLayout.isHintAnimationEnabled = true
    }

    fun setStreetExtra(streetExtra: String) {
        binding.addressLineTwoInputLayout.isHintAnimationEnabled = false
        binding.addressLineTwoInput.setText(streetExtra)
        binding.addressLineTwoInputLayout.isHintAnimationEnabled = true
    }

    override fun getZipcode(): String {
        return binding.postalCodeInput.text.toString()
    }

    override fun getCity(): String {
        return binding.cityInput.text.toString()
    }

    override fun getStreetName(): String {
        return binding.addressLineOneInput.text.toString()
    }

    override fun getStreetExtra(): String {
        return binding.addressLineTwoInput.text.toString()
    }

    /**
     * Matches country codes without regard to case, using English rules, so "nl" selects the "NL"
     * locale. An unknown code leaves the current selection unchanged.
     */
    fun setCountry(countryCode: String) {
        val index = presenter.supportedCountryLocalesList.indexOfFirst {
            it.country.lowercase(Locale.ENGLISH) == countryCode.lowercase(Locale.ENGLISH)
        }
        if (index != -1) {
            presenter.view.setSelectedCountryIndex(index)
        }
    }

    override fun setCountries(countryList: List<String>) {
        // Each call builds a new adapter that replaces the previous list, and the selection must
        // be set after it.
        val arrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, countryList)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.countrySpinner.adapter = arrayAdapter
    }

    override fun setSelectedCountryIndex(countryIndex: Int) {
        binding.countrySpinner.setSelection(countryIndex)
    }

    override fun getSelectedCountryIndex(): Int {
        return binding.countrySpinner.selectedItemPosition
    }

    override fun getSelectedCountryCode(): String {
        // Relies on the spinner position and the locale list sharing one order.
        return presenter.supportedCountryLocalesList[presenter.view.getSelectedCountryIndex()].country
    }

    companion object {
        /**
         * Maximum character count applied to each of the four address inputs.
         */
        private const val LENGTH = 255
    }
}
