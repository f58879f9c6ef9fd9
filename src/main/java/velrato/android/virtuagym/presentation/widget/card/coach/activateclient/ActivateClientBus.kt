package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject
import javax.inject.Inject

/** The bus of the activate-client card; the card's presenter holds it, as DeeplinkBus is held. */
class ActivateClientBus @Inject constructor() : RxBus() {

    companion object {
        /** Emits null on each tap on the card's activate button. */
        val activateClicks: PublishSubject<Void?> = PublishSubject.create<Void?>()
    }
}
