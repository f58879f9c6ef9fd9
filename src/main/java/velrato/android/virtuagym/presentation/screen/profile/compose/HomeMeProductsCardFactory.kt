/*
 * Function object that creates a new HomeMeProductsCard for each Context it is called with.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Context

import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard

internal object HomeMeProductsCardFactory : (Context) -> HomeMeProductsCard {
    override fun invoke(context: Context): HomeMeProductsCard {
        return HomeMeProductsCard(context)
    }

}
