/*
 * A no-argument function object; every call throws NullPointerException.
 */
package velrato.android.common.extensions

class ViewBindingLambda2 : () -> Unit {
    override fun invoke() {
        throw NullPointerException()
    }
}
