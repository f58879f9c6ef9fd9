/*
 * Builds a chip in Roboto Regular with primary-colour text on a faint primary-colour background.
 * The colour is resolved once, after injection, so the chip does not follow later brand changes.
 */
package velrato.android.common.presentation.widget.chip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.chip.Chip
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class BrandAwareChip(context: Context) : Chip(context, null) {
    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        CommonInjector.viewComponent(this).inject(this)
        typeface = ResourcesCompat.getFont(getContext(), R.font.roboto_regular)
        val colorDrawable = ColorDrawable(primaryColor.resolveColor())
        // For an opaque colour this gives alpha 50 of 255 (about 20%), and `color` returns that
        // faded value.
        colorDrawable.alpha = 50
        chipBackgroundColor = ColorStateList.valueOf(colorDrawable.color)
        setTextColor(primaryColor.resolveColor())
    }
}
