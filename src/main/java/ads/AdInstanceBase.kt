/*
 * Abstract AdInstance subtype that adds no members of its own.
 */
package ads

abstract class AdInstanceBase : AdInstance() {
}
