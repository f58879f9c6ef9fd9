package velrato.android.virtuagym.presentation.screen.coach.home.clients.view

import android.view.MenuItem
import android.widget.PopupMenu
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel.SortingOptions

/**
 * A pick in the client list's sorting menu: the spinner shows the picked title, the option is
 * stored for the next visit (the model reads it when it builds the list) and the list reloads.
 */
class SortingMenuItemClickListener(
    private val sortingMapping: Map<String, SortingOptions>,
    private val fragment: CoachHomeClientListFragment,
    private val popup: PopupMenu
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val option = sortingMapping[menuItem.title.toString()] ?: return false
        fragment.binding.spinnerTitle.text = menuItem.title
        VelratoAppBase.prefs.putString("coach.client_sorting_option", option.technicalName)
        popup.dismiss()
        fragment.presenter.reloadClients()
        return true
    }
}
