/*
 * Shows the selected client in a raised, full-width bar that reports taps through onClick. The
 * avatar is an Android ImageView hosted inside Compose and filled by the passed image loader.
 */
package velrato.android.compose.components

import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.presentation.image.loader.ImageLoader

/**
 * The bar a coach sees under a client's screen: the selected client's avatar, name and subtitle;
 * a click on it lets the coach pick another client.
 */
@Composable
fun SelectedCoachClientBar(
    name: String,
    avatarUrl: String,
    subtitle: String,
    imageLoader: ImageLoader,
    onClick: () -> Unit
) {
    // The clickable sits on the Surface itself, so the whole bar, padding included, is the tap
    // target.
    Surface(elevation = 4.dp, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The factory creates the ImageView; update hands it to the image loader, which loads
            // avatarUrl into it with a circle crop.
            AndroidView(
                factory = { ImageView(it) },
                update = { imageLoader.load(avatarUrl).circleCrop().into(it) },
                modifier = Modifier.size(40.dp)
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                Text(text = name, fontWeight = FontWeight.Bold)
                // An empty subtitle leaves only the bold name in the column.
                if (subtitle.isNotEmpty()) {
                    Text(text = subtitle)
                }
            }
        }
    }
}
