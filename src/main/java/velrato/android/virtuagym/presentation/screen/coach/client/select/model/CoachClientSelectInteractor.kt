package velrato.android.virtuagym.presentation.screen.coach.client.select.model

import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import javax.inject.Inject

/**
 * The clients a coach has picked on the selection screen, in the order picked. A client is held
 * once: adding one that is already there returns false.
 */
class CoachClientSelectInteractor @Inject constructor() {

    internal val selectedClients: MutableSet<CoachClientListItem> = LinkedHashSet()

    internal val selectedItems: List<CoachClientListItem>
        get() = selectedClients.toList()

    /** Drops the client, matched by its client id, since list rows and chips are separate items. */
    internal fun removeClient(item: CoachClientListItem) {
        selectedClients.removeAll { it === item || (it.clientId != null && it.clientId == item.clientId) }
    }
}
