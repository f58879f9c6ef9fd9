/*
 * Immutable, serializable data for the location card: the club's name, its address and a
 * coordinate pair.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import java.io.Serializable

class ClubLocationItem(val clubName: String, val clubAddress: String, val coordinates: Pair<Double, Double>) : Serializable
