/*
 * Checks the symbol helpers against one shared BuiltinRegistry, which returns the same ClassSymbol
 * for a repeated name. Because of that, results can be compared with assertSame against builtIn
 * lookups. typeOf builds a type whose constructor has the given declaration, or no declaration for
 * null.
 */
package app.net.hosts

import builtins.BuiltinRegistry
import descriptors.ClassSymbol
import descriptors.TypeParameterSymbol
import mapped.MappedClassSymbol
import names.QualifiedName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import types.TypeConstructor
import types.TypeRef

class SymbolsTest {

    private val builtIns = BuiltinRegistry()

    private fun builtIn(name: String) = builtIns.classByName(QualifiedName(name))

    private fun typeOf(declaration: Any?) = TypeRef(TypeConstructor(declaration))

    @Test
    fun mapsReadOnlyCollectionToMutable() {
        // The read-only List maps to MutableList, and a mutable input fails with the message
        // checked below.
        assertSame(builtIn("kotlin.collections.MutableList"), NetUtil.mapToReadOnlyClass(builtIn("kotlin.collections.List")))
        val error = assertThrows(IllegalArgumentException::class.java) {
            NetUtil.mapToReadOnlyClass(builtIn("kotlin.collections.MutableList"))
        }
        assertEquals("Given class kotlin.collections.MutableList is not a read-only collection", error.message)
    }

    @Test
    fun tellsMutableCollections() {
        assertTrue(NetUtil.isMutableCollection(builtIn("kotlin.collections.MutableMap")))
        assertFalse(NetUtil.isMutableCollection(builtIn("kotlin.collections.Map")))
    }

    @Test
    fun findsBuiltInClassOfJavaName() {
        // java.util.List gives kotlin.collections.List and java.lang.Object gives kotlin.Any,
        // while an unlisted Java name gives null.
        assertSame(builtIn("kotlin.collections.List"), NetUtil.getBuiltInClass(NetUtil, QualifiedName("java.util.List"), builtIns))
        assertSame(builtIn("kotlin.Any"), NetUtil.getBuiltInClass(NetUtil, QualifiedName("java.lang.Object"), builtIns))
        assertNull(NetUtil.getBuiltInClass(NetUtil, QualifiedName("java.util.Optional"), builtIns))
    }

    @Test
    fun substitutesTypeParameters() {
        val (key, value, javaKey, javaValue) = List(4) { TypeParameterSymbol(typeOf(builtIn("kotlin.Any"))) }
        val from = ClassSymbol(QualifiedName("kotlin.collections.Map"), builtIns, typeParameters = listOf(key, value))
        val to = MappedClassSymbol(QualifiedName("java.util.Map"), listOf(javaKey, javaValue))

        val map = NetUtil.createTypeSubstitution(from, to).map

        // The keys are the Kotlin class's parameter constructors in declaration order. Each one is
        // projected onto the Java parameter at the same position.
        assertEquals(listOf(key.typeConstructor(), value.typeConstructor()), map.keys.toList())
        assertSame(javaKey, map.getValue(key.typeConstructor()).type.constructorRef().declaration())
        assertSame(javaValue, map.getValue(value.typeConstructor()).type.constructorRef().declaration())
    }

    @Test
    fun inlineClassesAndParametersBoundByThemAreNonNull() = with(NetUtil) {
        val inline = ClassSymbol(QualifiedName("app.Id"), builtIns, isInline = true)
        // An inline class counts as a non-null bound, except kotlin.Result, the name in
        // BuiltinNames.exemptInlineClass. A non-inline class or a type without a declaration does
        // not count.
        assertTrue(typeOf(inline).hasNonNullUpperBound())
        assertFalse(typeOf(ClassSymbol(QualifiedName("kotlin.Result"), builtIns, isInline = true)).hasNonNullUpperBound())
        assertFalse(typeOf(builtIn("kotlin.String")).hasNonNullUpperBound())
        assertFalse(typeOf(null).hasNonNullUpperBound())

        val boundByInline = TypeParameterSymbol(typeOf(inline))
        val boundByParameter = TypeParameterSymbol(boundByInline.defaultType())
        // Bounds are followed through parameters: boundByParameter's bound is boundByInline's
        // type, and that type is bounded by the inline class.
        assertTrue(boundByParameter.defaultType().hasNonNullUpperBound())
        assertTrue(boundByParameter.defaultType().isTypeParameterNonNull())
        assertFalse(TypeParameterSymbol(typeOf(builtIn("kotlin.Any"))).defaultType().isTypeParameterNonNull())
    }
}
