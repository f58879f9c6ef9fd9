/*
 * Wraps the list of services that ClubServicesCard.setData turns into grid entries, in list order.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
class ClubServicesItem(val services: ArrayList<ClubServiceItem>) : Serializable
