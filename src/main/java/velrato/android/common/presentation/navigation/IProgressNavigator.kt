/*
 * Declares navigation to progress screens: the main view, a date, one tracker's details, a web
 * view and a tracker's log screen.
 */
package velrato.android.common.presentation.navigation

import velrato.android.common.data.unit.Timestamp

interface IProgressNavigator {

    fun openProgress()

    fun openProgressForDate(dateTimestamp: Timestamp?)

    fun openProgressDetails(
        trackerId: String,
        dateTimestamp: Timestamp?
    )

    fun openProgressWebView(title: String, viewingDate: Timestamp?)

    fun openLogScreen(trackerId: String, dateTimestamp: Timestamp?)

}
