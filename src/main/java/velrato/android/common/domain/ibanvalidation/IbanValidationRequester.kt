package velrato.android.common.domain.ibanvalidation

import rx.Single
import java.math.BigInteger
import javax.inject.Inject

/**
 * Checks an account number as an IBAN (ISO 13616): two letters of country, two check digits and
 * up to 30 letters or digits, whose mod-97 check must come out at 1. Spaces are ignored. The
 * check needs no bank directory, so the BIC code of an account is not known here and comes back
 * empty.
 */
class IbanValidationRequester @Inject constructor() {

    class IbanResponse(val isSuccessful: Boolean, val isValid: Boolean, val bicCode: String)

    fun validateIban(iban: String): Single<IbanResponse> =
        Single.fromCallable { IbanResponse(isSuccessful = true, isValid = isValidIban(iban), bicCode = "") }

    companion object {
        private val IBAN_FORMAT = Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")

        fun isValidIban(iban: String): Boolean {
            val compact = iban.replace(" ", "").uppercase()
            if (!IBAN_FORMAT.matches(compact)) {
                return false
            }
            // The first four characters go to the end; each letter counts as 10 (A) to 35 (Z).
            val rearranged = compact.substring(4) + compact.substring(0, 4)
            val digits = rearranged.map { if (it.isLetter()) (it - 'A' + 10).toString() else it.toString() }.joinToString("")
            return BigInteger(digits).mod(BigInteger.valueOf(97)) == BigInteger.ONE
        }
    }
}
