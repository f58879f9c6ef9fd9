/*
 * Material button that, outside layout preview, injects the accent color and uses it for both text
 * and icon tint. In preview, injection is skipped and the accent field stays unset, so a fixed
 * preview color resource is used instead.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import javax.inject.Inject

class BrandAwareFlatButton(context: Context?, attrs: AttributeSet?) : MaterialButton(context!!, attrs) {
    @Inject lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            // This must run before accentColor is read below, because the lateinit field is only
            // filled by this injection.
            CommonInjector.viewComponent(this).inject(this)
            iconTint = ColorStateList.valueOf(accentColor.resolveColor())
            isClickable = true
            setTextColor(accentColor.resolveColor())
        } else {
            val plainTextColor = ResourcesCompat.getColor(resources, R.color.brand_preview, null)
            setTextColor(plainTextColor)
            iconTint = ColorStateList.valueOf(plainTextColor)
        }
    }
}
