package model

/**
 * One banner page. The media type follows the url's file extension: known video extensions give
 * VIDEO, anything else IMAGE. Scale type 1 fits the media into the page, any other value crops it;
 * a null corner radius leaves the corners square.
 */
class BannerItem(val url: String) {
    val mediaType: MediaType =
        if (url.substringBefore('?').substringAfterLast('.', "").lowercase() in VIDEO_EXTENSIONS) {
            MediaType.VIDEO
        } else {
            MediaType.IMAGE
        }
    var scaleType: Int = 0
    var cornerRadius: Int? = null

    enum class MediaType { VIDEO, IMAGE }

    private companion object {
        val VIDEO_EXTENSIONS = setOf("mp4", "webm", "mkv", "3gp", "mov")
    }
}
