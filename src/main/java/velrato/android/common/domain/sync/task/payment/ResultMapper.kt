package velrato.android.common.domain.sync.task.payment

import rx.functions.Func1

/**
 *  A helper mapper that runs a transformation on the result of an api request.
 *
 *  @param function function to transform the object
 *  @param mode 0 when the function produces an Int, any other value when it produces an IABPayment
 */
class ResultMapper<I, T>(
        private val function: (I) -> T,
        private val mode: Int
) : Func1<I, T> {

    /**
     * The result is only the output of the given function; mode does not affect it.
     */
    override fun call(it: I): T = function(it)
}
