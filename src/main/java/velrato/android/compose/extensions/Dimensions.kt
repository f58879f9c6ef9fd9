package velrato.android.compose.extensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

// The same keylines and spacings as the functions of the same names, for screens that read them
// as properties.
val keyline1: Dp @Composable get() = dimensionResource(id = R.dimen.keyline_1)
val keyline1Minus4Dp: Dp @Composable get() = dimensionResource(id = R.dimen.keyline_1_minus_4dp)
val keyline1Plus8Dp: Dp @Composable get() = dimensionResource(id = R.dimen.keyline_1_plus_8dp)
val keyline2: Dp @Composable get() = dimensionResource(id = R.dimen.keyline_2)
val labelSpacing: Dp @Composable get() = dimensionResource(id = R.dimen.label_spacing)
val contentSpacing: Dp @Composable get() = dimensionResource(id = R.dimen.content_spacing)
