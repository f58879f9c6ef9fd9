/*
 * A no-argument function object; every call throws NullPointerException.
 */
package velrato.android.common.extensions

class ViewBindingLambda3 : () -> Unit {
    override fun invoke() {
        throw NullPointerException()
    }
}
