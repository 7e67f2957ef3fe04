package ads

/**
 * Receives what an ad instance reports while showing. event: 0 loaded/showed, 1 dismissed,
 * 2 reward earned (value = amount), -1 error (value = the error code or message).
 */
interface AdCallback {
    fun onAdEvent(event: Int, value: Any?)
}
