/*
 * A darker primary brand color that holds only the provider given at construction.
 */
package velrato.android.common.domain.branding

class PrimaryDarkColor(
    override val colorProvider: () -> Int,
) : Color() {

    companion object
}
