/*
 * Draws the done label from a string resource as semibold body2 text with the medium horizontal
 * spacing on both sides. The color comes from the caller, and CustomTopAppBarActions passes its
 * own color straight through.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.credit_history.R

@Composable
fun CreditDetailTitle(color: Color) =
  Text(
    text = stringResource(id = R.string.credit_detail_done),
    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.spacing_m)),
    color = color,
    fontWeight = FontWeight.SemiBold,
    style = VirtuagymTypography.body2
  )
