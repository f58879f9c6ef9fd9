/*
 * Checks that ZipSinglesAction, used as the creation action of a Single, adds up the values of a
 * list of Singles of mixed Number types, and that an empty list gives zero.
 */
package velrato.android.common.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Single

/** RxJava 1 reads the Android platform, so this runs under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class ZipSinglesActionTest {

    @Test
    fun sumsTheValuesOfAllSingles() {
        // Int, Long and Double values are mixed so that the fraction must survive the sum: 2 + 3 +
        // 4.5 has to give 9.5.
        val singles: List<Single<Number>> = listOf(Single.just(2), Single.just(3L), Single.just(4.5))

        val total = Single.create(ZipSinglesAction(singles)).toBlocking().value()

        assertEquals(9.5, total.toDouble(), 0.0)
    }

    @Test
    fun noSinglesGiveZero() {
        val total = Single.create(ZipSinglesAction(emptyList<Single<Number>>())).toBlocking().value()

        assertEquals(0, total.toInt())
    }
}
