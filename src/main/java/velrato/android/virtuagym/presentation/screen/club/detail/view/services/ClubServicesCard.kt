/*
 * Shows a club's services as a grid inside a RelativeLayout, which setData fills with one entry
 * per service name through addServiceItem.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.virtuagym.domain.extensions.addServiceItem
import velrato.virtuagym.client.android.databinding.ViewHolderClubDetailServicesItemBinding

@StabilityInferred(parameters = 0)
class ClubServicesCard : RelativeLayout {
    // Inflates the layout and attaches it to this view on first access
    private val binding: ViewHolderClubDetailServicesItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        ViewHolderClubDetailServicesItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setData(item: ClubServicesItem) {
        // The grid is rebuilt 400 ms later on the view's UI queue, clearing old entries first.
        // Each setData call posts its own rebuild, so rapid calls run in posting order and the
        // last one's services remain.
        binding.clubServicesGrid.postDelayed({
            binding.clubServicesGrid.removeAllViews()
            for (service in item.services) {
                addServiceItem(binding.clubServicesGrid, service.serviceName)
            }
        }, 400)
    }
}
