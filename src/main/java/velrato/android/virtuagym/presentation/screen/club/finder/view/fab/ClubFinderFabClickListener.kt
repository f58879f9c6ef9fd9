/*
 * Opens the club search dialog when the button is clicked. The selected service keys passed to the
 * constructor go into the dialog's arguments bundle.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.fab

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog

class ClubFinderFabClickListener(private val selectedServiceKeys: ArrayList<String>) : View.OnClickListener {

    override fun onClick(v: View) {
        // The cast assumes the view sits in a `FragmentActivity`; any other context throws
        // `ClassCastException`.
        val context = v.context as FragmentActivity
        val fragmentManager = context.supportFragmentManager

        val bundle = Bundle()
        bundle.putStringArrayList("selected_service_positions", selectedServiceKeys)
        val dialog = ClubFinderSearchDialog()
        dialog.arguments = bundle
        // The tag lets the fragment manager find this dialog again later.
        dialog.show(fragmentManager, "ClubFinderSearchDialog")
    }
}
