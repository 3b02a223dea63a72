package mapped

import descriptors.TypeParameterSymbol
import names.QualifiedName

/**
 * A Java class mapped onto a built-in class.
 */
class MappedClassSymbol(val name: QualifiedName, private val typeParameters: List<TypeParameterSymbol>) {

    /**
     * Tests pair these by position with a ClassSymbol's parameters, so order matters.
     */
    fun declaredTypeParameters(): List<TypeParameterSymbol> = typeParameters
}
