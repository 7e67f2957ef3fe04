/*
 * Adds HTTP request headers to network loads just before each transfer starts, asking every
 * registered provider for headers for the request's URI. The other transfer callbacks do nothing.
 * Because the queue is passed in, providers added to it later apply to later transfers.
 */
package app.player

import java.util.concurrent.ConcurrentLinkedQueue
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener

class HeaderInjectingTransferListener(
	private val requestHeaderProviders: ConcurrentLinkedQueue<MediaPlayer2.RequestHeaderProvider>
) : TransferListener {
	override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
		// Headers are added only to network transfers from HttpDataSource sources.
		if (!isNetwork) return
		if (source !is HttpDataSource) return

		val uri = dataSpec.uri
		// Providers are asked in queue order and a null map is skipped; if two providers give the
		// same key, the later setRequestProperty call leaves its value.
		val headersToApply = requestHeaderProviders.mapNotNull {
			it.getRequestHeaders(uri)
		}.flatMap { it.entries }

		for ((key, value) in headersToApply) {
			source.setRequestProperty(key, value)
		}
	}

	override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
		// nothing needed for this use case
	}

	override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
		// no-op
	}

	override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
		// no-op
	}
}
