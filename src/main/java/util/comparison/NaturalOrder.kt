/*
 * A comparator that sorts Comparable values in ascending order; reversed() returns
 * ReverseNaturalOrder.
 */
package util.comparison

internal object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseNaturalOrder
}
