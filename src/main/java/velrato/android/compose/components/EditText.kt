/*
 * Defines a text field decoration box that places the inner text field inside a row with a
 * rounded, colored background and inner padding.
 */
package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

/**
 * The background comes before the padding in the modifier chain, so the 12 dp inset falls inside
 * the colored shape; RoundedCornerShape(30) rounds each corner by 30 percent of the shorter side.
 */
internal val editTextDecorationBox: @Composable (
    innerTextField: @Composable () -> Unit
) -> Unit =
    { innerTextField ->
        Row(
            Modifier
                .background(
                    color = colorResource(id = R.color.ds_fill_andro_200),
                    shape = RoundedCornerShape(30)
                )
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start
        ) { innerTextField() }
    }
