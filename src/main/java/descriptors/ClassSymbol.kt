/*
 * Holds a class's name, registry, inline flag and type parameters; toString gives the dotted name.
 */
package descriptors

import builtins.BuiltinRegistry
import names.QualifiedName

class ClassSymbol(
    val name: QualifiedName,
    val builtIns: BuiltinRegistry,
    val isInline: Boolean = false,
    private val typeParameters: List<TypeParameterSymbol> = emptyList()
) {

    fun declaredTypeParameters(): List<TypeParameterSymbol> = typeParameters

    override fun toString(): String = name.toString()
}
