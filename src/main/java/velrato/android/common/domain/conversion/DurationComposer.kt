package velrato.android.common.domain.conversion

import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/** Builds a [Duration] from a number of seconds; the fraction is kept to the millisecond. */
object DurationComposer {

    fun compose(seconds: Float): Duration = Duration((seconds * 1000).roundToLong(), TimeUnit.MILLISECONDS)
}
