/*
 * Holds up to ten HTTP/2 settings values indexed by id, with a bitmask recording which ids have
 * been assigned. The getters return defaults for unset ids, and merge copies only the ids that are
 * set in the other instance.
 */
package http2

class Settings {

    /**
     * Bit n is set once id n has been assigned.
     */
    private var presentFlags: Int = 0
    private val values: IntArray = IntArray(10)

    operator fun get(id: Int): Int {
        // Indexes the array directly, so ids outside 0..9 throw, and an unset id reads as 0.
        return values[id]
    }

    fun getMaxConcurrentStreams(): Int {
        return if (isSet(4)) {
            values[4]
        } else {
            Integer.MAX_VALUE
        }
    }

    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (isSet(5)) {
            values[5]
        } else {
            defaultValue
        }
    }

    fun getInitialWindowSize(): Int {
        return if (isSet(7)) {
            values[7]
        } else {
            65535
        }
    }

    fun getHeaderTableSize(): Int {
        return if (isSet(1)) {
            values[1]
        } else {
            -1
        }
    }

    operator fun set(id: Int, value: Int): Settings {
        // Out-of-range ids are ignored; for example, set(12, x) changes nothing and still returns
        // this.
        if (id >= 0 && id < values.size) {
            presentFlags = presentFlags or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun size(): Int {
        // Counts the assigned ids, not the non-zero values.
        return Integer.bitCount(presentFlags)
    }

    fun isSet(id: Int): Boolean {
        return presentFlags and (1 shl id) != 0
    }

    infix fun merge(other: Settings) {
        for (i in 0 until 10) {
            if (other.isSet(i)) {
                this[i] = other[i]
            }
        }
    }

    companion object
}
