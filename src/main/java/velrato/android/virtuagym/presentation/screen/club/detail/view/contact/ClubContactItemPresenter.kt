/*
 * Stores the club item passed in by the card and asks the view to show it. A tap passes the
 * matching field to ExternalActionHandler: email to sendEmail, phone to dialNumber, and website
 * and Facebook page to openUrl.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * The contact card of a club: which ways to reach the club it shows, and what a tap on each one
 * opens (mail, browser, dialler).
 */
class ClubContactItemPresenter @Inject constructor() {

    interface View {
        fun showContact(item: ClubContactItem)
    }

    /**
     * Must be set before setData, which calls it straight away.
     */
    lateinit var view: View

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Only setData writes this, so the view and the tap handlers always see the same item.
     */
    var item: ClubContactItem? = null
        private set

    fun setData(item: ClubContactItem) {
        this.item = item
        view.showContact(item)
    }

    fun onEmailClicked() {
        // Before setData, or with a null or blank field, the tap does nothing; " " passes the null
        // check but fails isNotBlank.
        item?.email?.takeIf { it.isNotBlank() }?.let { externalActionHandler.sendEmail(it) }
    }

    fun onWebsiteClicked() {
        item?.website?.takeIf { it.isNotBlank() }?.let { externalActionHandler.openUrl(it) }
    }

    fun onPhoneClicked() {
        item?.phone?.takeIf { it.isNotBlank() }?.let { externalActionHandler.dialNumber(it) }
    }

    fun onFacebookClicked() {
        item?.fbPage?.takeIf { it.isNotBlank() }?.let { externalActionHandler.openUrl(it) }
    }
}
