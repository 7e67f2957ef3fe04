package app.player

import java.util.concurrent.ConcurrentLinkedQueue
import q8.c0_2
import q8.m_2
import q8.q0_2
import q8.q_2

class HeaderInjectingTransferListener(
	private val httpRequestListeners: ConcurrentLinkedQueue<MediaPlayer2.RequestHeaderProvider>
) : q0_2 {
	override fun c(source: m_2, dataSpec: q_2, isNetwork: Boolean) {
		// Headers are added only to network transfers from c0_2 sources.
		if (!isNetwork) return
		if (source !is c0_2) return

		val uri = dataSpec.a
		// Providers returning null add nothing. All other headers are applied in queue order.
		val headersToApply = httpRequestListeners.mapNotNull {
			val headers = it.getRequestHeaders(uri)
			headers
		}.flatMap { it.entries }

		for ((key, value) in headersToApply) {
			source.g(key, value)
		}
	}

	override fun e(source: m_2, dataSpec: q_2, isNetwork: Boolean) {
		// nothing needed for this use case
	}

	override fun a(source: m_2, dataSpec: q_2, isNetwork: Boolean, bytesTransferred: Int) {
		// no-op
	}

	override fun b(source: m_2, dataSpec: q_2, isNetwork: Boolean) {
		// no-op
	}
}
