/*
 * Builds one Material type scale in the system sans-serif family, giving each slot a fixed weight,
 * size and line height, and exposes that object under three more property names. Each alias is a
 * getter that returns VirtuagymTypography itself, so every name reads the same instance. Changing
 * a slot here therefore changes it for all four names at once.
 */
package velrato.android.compose.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's type scale: the Material slots, in the system sans-serif family. */
val VirtuagymTypography: Typography = Typography(
    defaultFontFamily = FontFamily.SansSerif,
    h1 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 34.sp, lineHeight = 40.sp),
    h2 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 28.sp, lineHeight = 34.sp),
    h3 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 24.sp, lineHeight = 30.sp),
    h4 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 20.sp, lineHeight = 26.sp),
    h5 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 18.sp, lineHeight = 24.sp),
    h6 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 16.sp, lineHeight = 22.sp),
    subtitle1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 22.sp),
    subtitle2 = TextStyle(fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 20.sp),
    body1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 24.sp),
    body2 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 20.sp),
    button = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 14.sp, lineHeight = 20.sp),
    caption = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp, lineHeight = 16.sp),
    overline = TextStyle(fontWeight = FontWeight.Medium, fontSize = 10.sp, lineHeight = 14.sp),
)

/** The names the screens and themes read the same type scale under. */
@get:JvmName("getVirtuagymTypographyScale")
val virtuagymTypography: Typography get() = VirtuagymTypography
/**
 * No JvmName is needed here: getAppTypography and getTypography are unique in this file.
 * virtuagymTypography's default getter, by contrast, would share the name getVirtuagymTypography
 * with VirtuagymTypography's getter.
 */
val appTypography: Typography get() = VirtuagymTypography
val typography: Typography get() = VirtuagymTypography
