/*
 * A card that shows only a title. It has no content area and takes clicks anywhere on the card.
 * setupCard routes those clicks to a ClickDispatcher built with the card and 19.
 */
package velrato.android.virtuagym.presentation.widget.card.group

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/** The card that leads to the groups the user joined: a tap opens the group overview. */
class JoinedGroupsCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    @Inject
    lateinit var navigator: Navigator

    override fun injectDependencies() {
        // Fills the lateinit navigator; it must run before navigator is read.
        Injector.getViewComponent(this).inject(this)
    }

    override fun isCardClickable(): Boolean = true

    /**
     * No content area, so the card shows just the title set in setupCard.
     */
    override fun hasContent(): Boolean = false

    override fun setupCard() {
        setTitle(resources.getString(R.string.joined_groups))
        setCardClickListener(ClickDispatcher(this, 19))
    }
}
