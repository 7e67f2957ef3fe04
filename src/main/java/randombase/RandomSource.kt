package randombase

import java.util.Random

/**
 * Base of the random sources: each one hands out the java.util.Random generator to use.
 */
abstract class RandomSource {
    abstract val random: Random
}
