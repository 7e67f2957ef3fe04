package util.comparison

/**
 * Compares [comparable] with [desiredValue], ordering null before any non-null value.
 * Returns 0 if both are the same, a negative number if [comparable] comes first,
 * and a positive number if [desiredValue] comes first.
 */
public fun <T : Comparable<*>> compareNullsFirst(comparable: T?, desiredValue: T?): Int {
    // The identity check also covers both values being null.
    if (comparable === desiredValue)
        return 0
    if (comparable == null) {
        // null is less than non-null
        return -1
    }
    if (desiredValue == null) {
        // non-null is greater than null
        return 1
    }
    // T is only bounded by Comparable<*>, so the cast is needed to call compareTo. Incomparable
    // types throw ClassCastException.
    @Suppress("UNCHECKED_CAST")
    return (comparable as Comparable<Any>).compareTo(desiredValue)
}
/**
 * Returns a [Comparator] that sorts objects in natural order.
 */
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
    // One shared instance serves every T, since generics are erased at runtime.
    @Suppress("UNCHECKED_CAST")
    return NaturalOrder as Comparator<T>
}
