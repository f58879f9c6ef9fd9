package velrato.android.common.data

import java.util.Locale

object Language {
    @JvmField
    val supportedLanguages = listOf("en", "nl", "de", "es", "fr", "pt", "it", "ru", "tr", "pl", "lt", "lv", "el", "nb", "cs")
    @JvmField
    val limitedLanguages = listOf("cs")

    /**Returns every language display name and language code used on the device.*/
    val allLanguagesOnDevice by lazy {
        // Keeps two-letter codes only, one locale per language, and unzips into parallel lists of
        // display names and codes.
        Locale.getAvailableLocales()
            .asSequence()
            .filter { it.language.length == 2 }
            .distinctBy { it.language }
            .sortedBy { it.displayLanguage }
            .map { Pair(it.displayLanguage, it.language) }
            .toList()
            .unzip()
    }
    /**Locales on the device whose language the app supports*/
    val appSupportedLocales = lazy {
        // Keeps every locale of a supported language, so one language can appear with several
        // regions.
        Locale.getAvailableLocales().filter { supportedLanguages.contains(it.language) }
    }

    /**Get getDefault Locale, fall back to english if unsupported*/
    @JvmStatic
    fun getAppLocale() =
        Locale.getDefault().let {
            // Compares only the language, so any region of a supported language is kept as is.
            if (supportedLanguages.contains(it.language))
                it
            else Locale.ENGLISH
        }

    /** The app's locale, under the name its callers use. */
    @JvmStatic
    fun getLocale(): Locale = getAppLocale()
}
