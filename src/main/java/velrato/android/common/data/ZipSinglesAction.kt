package velrato.android.common.data

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**List of Single observables to zip*/
class ZipSinglesAction<T : Number, S: Single<T>>(private val singles: List<S>) : Single.OnSubscribe<T> {

    override fun call(singleSubscriber: SingleSubscriber<in T>) {
        if (singles.isEmpty()) {
            // With no singles the result is zero, cast to T.
            singleSubscriber.onSuccess(0 as T)
        } else {
            /**Sum the values of the singles into a total*/
            Single.zip(singles) { toType(it.fold(0.toDouble()) { sum: Double, a: Any -> sum + (a as T).toDouble() }, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(singleSubscriber)
        }
    }

    /**Converts the total to the number type shared by all values; mixed types stay a Double*/
    @Suppress("UNCHECKED_CAST")
    private fun toType(sum: Double, values: Array<*>): T = when {
        values.all { it is Int } -> sum.toInt()
        values.all { it is Long } -> sum.toLong()
        values.all { it is Short } -> sum.toInt().toShort()
        values.all { it is Byte } -> sum.toInt().toByte()
        values.all { it is Float } -> sum.toFloat()
        else -> sum
    } as T
}
