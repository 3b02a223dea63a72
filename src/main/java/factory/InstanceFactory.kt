/*
 * Declares one method that builds and returns an object.
 */
package factory

interface InstanceFactory {

    fun construct(): Any
}
