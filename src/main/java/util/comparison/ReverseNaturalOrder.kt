/*
 * A comparator that sorts in descending order by swapping its arguments; reversed() returns
 * NaturalOrder.
 */
package util.comparison

internal object ReverseNaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
