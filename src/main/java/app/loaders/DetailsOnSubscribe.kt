/*
 * Single.OnSubscribe that does one of two jobs when subscribed. For CONTACT_RETRIEVE it reads a
 * contact through the ContactRetriever's content resolver into a ContactDetails and emits it. Any
 * other type checks for an activity's video file in internal storage and emits its Uri, or an
 * error if the file is missing. The contact path first reads the id and display name from the
 * given Uri. Only when an id is found does it run five more queries keyed by that id, for name,
 * phone, email, postal address and birthday; later results overwrite fields set earlier.
 */
package app.loaders

import android.net.Uri
import android.provider.ContactsContract
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor
import rx.Single
import rx.SingleSubscriber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * On-Subscribe-class of Rx-Callbacks. With val "type" (set on initialization)
 * you can specify what exactly should be called in "call"-method.
 *
 **/

class DetailsOnSubscribe(val type: Int, val source: Any, val argument: Any): Single.OnSubscribe<Any>{

    /**
     * Only CONTACT_RETRIEVE is tested; every other type, CAPTION_PATH included, takes the
     * video-file branch, and source and argument must match the branch or the casts throw.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Any>?) {
        when(type) {
            CONTACT_RETRIEVE -> {
                val contactDetails = ContactRetriever.ContactDetails()
                // source must be a ContactRetriever and argument the contact Uri, or these casts
                // throw before any query runs.
                val contactRetriever = source as ContactRetriever
                val contact = argument as Uri
                // With a null contentResolver, every query below is skipped and the subscriber
                // receives the ContactDetails as constructed, with nothing filled from queries.
                contactRetriever.contentResolver?.let {
                    val cursor1 = it.query(contact, null, null, null, null)
                    // The !! throws on a null cursor. Only the first row is read, and firstName
                    // holds the display name until the structured-name query replaces it.
                    if (cursor1!!.moveToFirst()) {
                        contactDetails.id = ContactRetriever.getColumnValue(cursor1, ContactsContract.Contacts._ID)
                        contactDetails.firstName = ContactRetriever.getColumnValue(cursor1, ContactsContract.Contacts.DISPLAY_NAME)
                    }
                    cursor1.close()
                }
                // Each later query needs the contact id; when the first query found no row and id
                // is null, all five detail queries are skipped.
                contactDetails.id?.let {
                    val contactId = it
                    contactRetriever.contentResolver?.let {
                        // The id is concatenated into the selection while the mime type goes
                        // through a selection argument, and a row qualifies when it has either a
                        // given or a family name.
                        val cursor2 = it.query(ContactsContract.Data.CONTENT_URI,
                                arrayOf(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME),
                                ContactsContract.Data.CONTACT_ID + " = " + contactId
                                        + "  AND " + ContactsContract.Data.MIMETYPE + " = ?"
                                        + " AND ( " + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " IS NOT NULL"
                                        + " OR  " + ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME + " IS NOT NULL )",
                                arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE), null)

                        if (cursor2!!.moveToFirst()) {
                            // Both name fields are overwritten from the matching row, so the
                            // display name is replaced even when that row holds only a family
                            // name.
                            contactDetails.firstName = ContactRetriever.getColumnValue(cursor2, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                            contactDetails.lastName = ContactRetriever.getColumnValue(cursor2, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                        }
                        cursor2.close()
                    }

                    contactRetriever.contentResolver?.let {
                        // Only mobile, main and home numbers qualify. The CASE ranks mobile first,
                        // main second and everything else third, with TYPE ascending as tie-break,
                        // so the first row is the preferred number. For example, a contact with a
                        // home and a mobile number yields the mobile one.
                        val cursor3 = it!!.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE),
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId
                                        + " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL"
                                        + " AND (" + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                                        + " OR " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MAIN
                                        + " OR " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                                        + " )",
                                null,
                                "CASE "
                                        + ContactsContract.CommonDataKinds.Phone.TYPE + " "
                                        + " WHEN " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + " THEN 1"
                                        + " WHEN " + ContactsContract.CommonDataKinds.Phone.TYPE_MAIN + " THEN 2"
                                        + " ELSE 3"
                                        + " END, " + ContactsContract.CommonDataKinds.Phone.TYPE + " ASC"
                        )
                        if (cursor3!!.moveToFirst()) {
                            contactDetails.phone = ContactRetriever.getColumnValue(cursor3, ContactsContract.CommonDataKinds.Phone.NUMBER)
                        }
                        cursor3.close()
                    }

                    contactRetriever.contentResolver?.let {

                        // Any email type qualifies; sorting by TYPE ascending makes the row with
                        // the lowest numeric type win when several exist.
                        val cursor4 = it!!.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                arrayOf(ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE),
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId
                                        + " AND " + ContactsContract.CommonDataKinds.Email.DATA + " IS NOT NULL",
                                null,
                                ContactsContract.CommonDataKinds.Email.TYPE + " ASC")
                        if (cursor4!!.moveToFirst()) {
                            contactDetails.email = ContactRetriever.getColumnValue(cursor4, ContactsContract.CommonDataKinds.Email.DATA)
                        }
                        cursor4.close()

                    }

                    contactRetriever.contentResolver?.let {

                        // Work addresses are excluded by the selection; the remaining rows are
                        // read in ascending numeric type order.
                        val cursor5 = it!!.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                                arrayOf(ContactsContract.CommonDataKinds.StructuredPostal.STREET, ContactsContract.CommonDataKinds.StructuredPostal.CITY, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE),
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId
                                        + " AND " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " != " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK,
                                null,
                                ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " ASC")
                        // Each row overwrites street, city and postal code, so without a home row
                        // the last row read wins. A home row stops the loop after its values are
                        // stored, so whatever the order, the home row's fields are the ones kept.
                        while (cursor5!!.moveToNext()) {
                            contactDetails.street = ContactRetriever.getColumnValue(cursor5, ContactsContract.CommonDataKinds.StructuredPostal.STREET)
                            contactDetails.city = ContactRetriever.getColumnValue(cursor5, ContactsContract.CommonDataKinds.StructuredPostal.CITY)
                            contactDetails.postalCode = ContactRetriever.getColumnValue(cursor5, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)

                            // if we have a "home" type, don't collect other addresses
                            if (ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME == cursor5.getInt(cursor5
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE))) {
                                break
                            }
                        }
                        cursor5.close()
                    }

                    contactRetriever.contentResolver?.let {
                        // Birthdays come from the generic Data table, filtered by the event mime
                        // type, passed as a selection argument, and by the birthday event type;
                        // only the first row is used.
                        val cursor6 = it!!.query(ContactsContract.Data.CONTENT_URI,
                                arrayOf(ContactsContract.CommonDataKinds.Event.DATA), ContactsContract.CommonDataKinds.Event.CONTACT_ID + " = " + contactId
                                + "" + " AND " + ContactsContract.Data.MIMETYPE + " = ?"
                                + " AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
                                + " AND " + ContactsContract.CommonDataKinds.Event.DATA + " IS NOT NULL",
                                arrayOf(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE),
                                null
                        )
                        if (cursor6!!.moveToFirst()) {
                            val birthday = ContactRetriever.getColumnValue(cursor6, ContactsContract.CommonDataKinds.Event.DATA)
                            // Only non-empty values are parsed. The pattern needs a year, month
                            // and day separated by hyphens at the start of the string, so a value
                            // without a year fails here.
                            if (birthday.length > 0) {
                                try {
                                    contactDetails.birthday = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(birthday)
                                } catch (e: Exception) {
                                    // A parse failure is logged with the raw value and swallowed,
                                    // leaving birthday unset without failing the Single.
                                    Logger.logException(Exception("Import from contact, birthday parse failed for : " + birthday))
                                }

                            }
                        }
                        cursor6.close()
                    }
                }
                Logger.logMessage("Contact Details: " + contactDetails)
                // The subscriber must be non-null. Exceptions from the casts or from null cursors
                // are thrown out of call rather than passed to onError.
                singleSubscriber!!.onSuccess(contactDetails)
            }
            else -> {
                // source must be a LocalUriRetrieveInteractor, whose context supplies filesDir,
                // and argument an ActivityInfo.
                val activityInfo = source as LocalUriRetrieveInteractor
                val info = argument as ActivityInfo
                // The name is resolved under the app's internal filesDir; a null
                // videoFileName throws before either callback runs.
                val file = File(activityInfo.context.filesDir, info.activityDefinition.videoFileName!!)
                // Existence is the only check made; the emitted value is a file-scheme Uri for
                // that path.
                if (file.exists()) {
                    singleSubscriber!!.onSuccess(Uri.fromFile(file))
                } else {
                    // A missing file goes to onError with a plain Throwable, so subscribers see it
                    // in their error path rather than as a null value.
                    singleSubscriber!!.onError(Throwable("Video not downloaded yet."))
                }
            }
        }
    }

    companion object {
        const val CONTACT_RETRIEVE = 0
        const val CAPTION_PATH = 1
    }
}
