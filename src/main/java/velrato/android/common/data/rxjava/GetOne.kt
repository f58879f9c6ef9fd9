package velrato.android.common.data.rxjava

import rx.functions.Func1

/** Takes the first item of a list; an empty list throws NoSuchElementException. */
class GetOne<T> : Func1<List<T>, T> {

    override fun call(items: List<T>): T = items.first()
}
