/*
 * Holds a URL with its start and end offsets; being private, it is visible only within this file.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

private data class LinkInfo(val url: String, val start: Int, val end: Int)
