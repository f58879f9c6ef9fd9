package velrato.android.common.injection.module

import dagger.Module
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor

/**
 * The club's brand colours, resolved by the application when the component is built.
 */
@Module
class BrandingModule(
    val accentColor: AccentColor,
    val primaryColor: PrimaryColor,
    val primaryDarkColor: PrimaryDarkColor,
)
