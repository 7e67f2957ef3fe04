/*
 * Supplies the calling thread's ThreadLocalRandom each time RandomSource asks for its Random.
 */
package random

import randombase.RandomSource

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : RandomSource() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}
