/*
 * Checks that FOUR_BY_THREE.ratioValue equals width divided by height, 4/3, to within 1e-6.
 */
package velrato.android.virtuagym.presentation.widget.headerimageview

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DimensionRatioTest {
    @Test
    fun ratioValueIsWidthOverHeight() {
        assertEquals(4f / 3f, DimensionRatio.FOUR_BY_THREE.ratioValue, 1e-6f)
    }
}
