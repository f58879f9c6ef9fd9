/*
 * Maps any size to a fixed IntSize of 32 by 8, the plain numbers of 32.dp and 8.dp.
 */
package velrato.android.compose.extensions

import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

internal object EnterTransitionExpand : (IntSize) -> IntSize {
    override fun invoke(size: IntSize): IntSize = IntSize(width = 32.dp.value.toInt(), height = 8.dp.value.toInt())
}
