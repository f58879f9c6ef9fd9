package velrato.android.ui.activity.presentation.screen.activity.browser.model

import javax.inject.Inject

/** The browser's source of items; the presenter reads the definitions through [itemRepository]. */
class ActivityBrowserModel @Inject constructor() {

    @Inject
    lateinit var itemRepository: ActivityBrowserItemRepository
}
