package app.media

import android.net.Uri

/**
 * One playlist item: its id, title, location and MIME type.
 */
data class MediaData(
    val id: Long,
    val title: String,
    val uri: Uri,
    val mimeType: String
)
