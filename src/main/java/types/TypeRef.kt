package types

/**
 * Declared by a ClassSymbol or a TypeParameterSymbol, or by nothing.
 */
class TypeConstructor(private val declaration: Any?) {

    fun declaration(): Any? = declaration
}

/**
 * Equality is by identity, so two refs to one constructor aren't equal.
 */
class TypeRef(private val constructor: TypeConstructor) {

    fun constructorRef(): TypeConstructor = constructor
}

class TypeProjection(val type: TypeRef)
