package velrato.android.common.data.contact

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.loaders.DetailsOnSubscribe
import rx.Single
import java.io.Serializable
import java.util.Date
import javax.inject.Inject

/** Reads a contact that the user picked from the phone's contacts into [ContactDetails]. */
class ContactRetriever @Inject constructor(context: Context?) {

    val contentResolver: ContentResolver? = context?.contentResolver

    fun retrieveContactDetailsFromContactPickedIntent(contactUri: Uri): Single<ContactDetails> =
        Single.create(DetailsOnSubscribe(DetailsOnSubscribe.CONTACT_RETRIEVE, this, contactUri)).map { it as ContactDetails }

    class ContactDetails : Serializable {
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var phone: String? = null
        var email: String? = null
        var street: String? = null
        var city: String? = null
        var postalCode: String? = null
        var birthday: Date? = null
    }

    companion object {
        /** The column's text in the cursor's current row; empty when the column is missing or null. */
        @JvmStatic
        fun getColumnValue(cursor: Cursor, column: String): String {
            val index = cursor.getColumnIndex(column)
            return if (index >= 0) cursor.getString(index) ?: "" else ""
        }
    }
}
