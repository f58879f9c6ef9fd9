/*
 * Declares navigation to the Pro page and its upsell, with an optional source.
 */
package velrato.android.common.presentation.navigation

interface IProNavigator {

    fun openProPage()

    fun openProUpsell(source: Int?)

}
