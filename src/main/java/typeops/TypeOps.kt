/*
 * Wraps a type as a projection and reads a parameter's declared upper bound.
 */
package typeops

import descriptors.TypeParameterSymbol
import types.TypeProjection
import types.TypeRef

object TypeOps {

    @JvmStatic
    fun asProjection(type: TypeRef): TypeProjection = TypeProjection(type)

    @JvmStatic
    fun upperBoundOf(parameter: TypeParameterSymbol): TypeRef = parameter.upperBound
}
