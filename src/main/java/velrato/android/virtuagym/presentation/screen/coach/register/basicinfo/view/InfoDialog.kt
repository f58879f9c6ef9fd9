package velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Explains a question of the sign-up form: its title and message, closed with OK. */
fun showInfoDialog(activity: Activity, title: String, message: String) {
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        .show()
}
