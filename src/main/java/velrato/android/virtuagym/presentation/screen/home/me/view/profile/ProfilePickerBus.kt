/*
 * An injectable bus whose two publish subjects sit in the companion object, so every instance and
 * caller shares one stream of profile picker clicks and one of picked bitmaps.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.profile

import android.graphics.Bitmap
import velrato.android.common.data.RxBus
import javax.inject.Inject
import rx.subjects.PublishSubject

class ProfilePickerBus @Inject constructor() : RxBus() {

    companion object {

        val profilePickerClicks: PublishSubject<Void?> = PublishSubject.create<Void?>()

        val sNewProfileImagePickedObservable: PublishSubject<Bitmap?> = PublishSubject.create<Bitmap?>()

    }
}
