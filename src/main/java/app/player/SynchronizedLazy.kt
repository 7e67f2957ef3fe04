/*
 * Builds its value once, on the first get, using that call's argument; later arguments are
 * ignored. The volatile read skips locking once the value is set, and the creator is dropped
 * afterwards.
 */
package app.player

open class SynchronizedLazy<T,A>(creator: (A) -> T) {

    @Volatile
    private var value : T? = null

    private var initializer: ((A) -> T)? = creator

    @Suppress("UNCHECKED_CAST")
    fun get(argument: A): T {
        val current = value
        if( current != null ) {
            return current
        }
        synchronized(this) {
            if( value == null ) {
                value = initializer!!.invoke(argument)
                initializer = null
            }
        }
        return value as T
    }
}
