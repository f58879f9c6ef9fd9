package velrato.android.common.presentation.widget.edittext

/**
 * What a [CustomInputFilter] lets through.
 */
enum class InputFilterType {
    /** Any text but emoji and other pictographs. */
    NO_EMOJI,
    /** Plain ASCII characters. */
    ASCII,
    /** Characters of an e-mail address. */
    EMAIL,
    /** Letters, digits and spaces, as in an IBAN. */
    BANK_ACCOUNT,
    /** A company name: letters, digits, spaces and common punctuation. */
    BUSINESS,
    /** A person's name: letters, spaces, apostrophes, hyphens and dots. */
    BUSINESS_CLIENT_NAME
}
