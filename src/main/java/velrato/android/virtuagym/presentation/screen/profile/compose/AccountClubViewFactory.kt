/*
 * Function object that builds an AccountClubView for the given Context.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Context

import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView

internal object AccountClubViewFactory : (Context) -> AccountClubView {
    override fun invoke(context: Context): AccountClubView {
        // The title is set to null on each new view before it is returned.
        return AccountClubView(context).apply { title = null }
    }
}
