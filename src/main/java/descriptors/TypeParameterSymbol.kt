/*
 * Keeps one constructor per parameter, so every defaultType result shares it.
 */
package descriptors

import types.TypeConstructor
import types.TypeRef

class TypeParameterSymbol(val upperBound: TypeRef) {

    private val constructor = TypeConstructor(this)

    fun typeConstructor(): TypeConstructor = constructor

    fun defaultType(): TypeRef = TypeRef(constructor)
}
