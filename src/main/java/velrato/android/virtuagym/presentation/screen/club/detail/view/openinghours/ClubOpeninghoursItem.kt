/*
 * Carries the opening periods and optional footer text that ClubOpeninghoursCard.setData renders;
 * a null or empty footer adds no footer row.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.model.club.openingperiod.ClubOpeningPeriod
import java.io.Serializable

@StabilityInferred(parameters = 0)
class ClubOpeninghoursItem(val openingPeriods: List<ClubOpeningPeriod>, val footerText: String?) :
    Serializable
