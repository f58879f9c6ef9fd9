package velrato.android.virtuagym.presentation.widget.bottomnavigation.model

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

public class BottomNavigationItem(
    public val itemView: BottomNavItemView?,
    title: String?,
    drawable: Drawable?,
    public val tag: String
) : AHBottomNavigationItem(title, drawable) {

    /**
     * The cast runs at construction, so itemView must be a Fragment. A null or
     * non-Fragment value throws here.
     */
    public val fragment: Fragment = itemView as Fragment

    interface BottomNavItemView {
        fun onSelected()

        fun onReselected()

        fun setBadge(title: String)

        fun onClicked()
    }
}
