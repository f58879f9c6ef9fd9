/*
 * An accent color whose value comes from calling its provider each time it is resolved.
 */
package velrato.android.common.domain.branding

class AccentColor(
    override val colorProvider: () -> Int
) : Color() {

    fun resolveColor() = colorProvider()

    companion object
}
