/*
 * Declares one static PublishSubject per payload type used by the activity player, all in the
 * companion object. Every ActivityPlayerBus instance, and Java callers through @JvmField, share
 * the same streams.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import android.util.Pair

import velrato.android.common.data.RxBus

import javax.inject.Inject

import rx.subjects.PublishSubject

class ActivityPlayerBus @Inject constructor() : RxBus() {

    companion object {
        /**
         * A PublishSubject only delivers items emitted after a subscriber joins; earlier items are
         * not replayed.
         */
        @JvmField
        val cardioItemSubject: PublishSubject<CardioActivityPlaylistItem> = PublishSubject.create()

        init {
            // Subject created without being stored
            PublishSubject.create<Any>()
        }

        @JvmField
        val strengthItemSubject: PublishSubject<StrengthActivityPlaylistItem> = PublishSubject.create()
        @JvmField
        val integerSubject: PublishSubject<Int> = PublishSubject.create()
        @JvmField
        val playlistItemPairSubject: PublishSubject<Pair<ActivityPlaylistItem, ActivityPlaylistItem>> = PublishSubject.create()
        @JvmField
        val restItemSubject: PublishSubject<ActivityRestPlaylistItem> = PublishSubject.create()
        @JvmField
        val voidSubject: PublishSubject<Void> = PublishSubject.create()
    }
}
