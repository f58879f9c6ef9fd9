package velrato.android.common.presentation.color

import javax.inject.Inject

/**
 * Makes the colour filters that list items lay over their images; the view graph hands one to
 * each holder that tints images.
 */
class ColorFilterFactory @Inject constructor()
