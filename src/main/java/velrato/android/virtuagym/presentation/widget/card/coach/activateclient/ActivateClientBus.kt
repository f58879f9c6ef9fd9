package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import velrato.android.common.data.RxBus
import javax.inject.Inject

/** The bus of the activate-client card; the card's presenter holds it, as DeeplinkBus is held. */
class ActivateClientBus @Inject constructor() : RxBus()
