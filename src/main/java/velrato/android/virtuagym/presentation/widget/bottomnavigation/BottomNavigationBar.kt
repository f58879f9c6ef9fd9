/*
 * A bottom navigation bar that sets its item title typeface to the regular Aileron font resource
 * when it is created.
 */
package velrato.android.virtuagym.presentation.widget.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import velrato.virtuagym.client.android.R

public class BottomNavigationBar(context: Context?, attrs: AttributeSet?) : AHBottomNavigation(context, attrs) {

    init {
        setTitleTypeface(ResourcesCompat.getFont(this.context, R.font.aileron_regular))
    }
}
