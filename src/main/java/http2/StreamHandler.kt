/*
 * Receives HTTP/2 events for each stream, namely data, push promises, headers and resets, each
 * with the stream id. NONE is a shared handler that consumes data and accepts everything.
 */
package http2

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

interface StreamHandler {

    fun data(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean

    fun pushPromise(streamId: Int, requestHeaders: List<Header>): Boolean

    fun headers(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean

    fun rstStream(streamId: Int, errorCode: ErrorCode)

    companion object {

        // @JvmField exposes NONE to Java callers as a static field.
        @JvmField
        val NONE: StreamHandler = NoOpStreamHandler()

        private class NoOpStreamHandler : StreamHandler {

            override fun data(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean {
                // Skips exactly length bytes so the payload is not left unread in source.
                source.skip(length.toLong())
                return true
            }

            override fun pushPromise(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun headers(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean {
                return true
            }

            override fun rstStream(streamId: Int, errorCode: ErrorCode) {
            }
        }
    }
}
