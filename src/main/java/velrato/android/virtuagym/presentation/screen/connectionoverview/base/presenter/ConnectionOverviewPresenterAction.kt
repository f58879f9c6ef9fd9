/*
 * Wraps a ConnectionOverviewPresenter call in an RxJava 1 Action1, so that an emission triggers
 * refreshConnectionItems and the emitted value is ignored.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter

import rx.functions.Action1

class ConnectionOverviewPresenterAction(private val presenter: ConnectionOverviewPresenter, private val action: Int) : Action1<Any?> {
    // Every action id refreshes the connection items.
    override fun call(nothing: Any?) {
        when (action) {
            0 -> presenter.refreshConnectionItems()
            else -> presenter.refreshConnectionItems()
        }
    }
}
