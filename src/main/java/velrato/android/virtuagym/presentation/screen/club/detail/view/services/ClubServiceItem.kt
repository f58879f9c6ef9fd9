/*
 * One service entry: only serviceName is stored, because iconUrl is a plain constructor parameter
 * and not a property.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 1)
class ClubServiceItem(iconUrl: String, val serviceName: String) : Serializable
