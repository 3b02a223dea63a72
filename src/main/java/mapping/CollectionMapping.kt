/*
 * Builds fixed name tables between Java classes, read-only Kotlin collections and mutable Kotlin
 * collections. readOnlyToMutable pairs each listed collection with its Mutable-prefixed name, and
 * mutableToReadOnly is its inverse. javaToKotlin joins the collection names with the java.lang
 * names of core types.
 */
package mapping

import names.QualifiedName

object CollectionMapping {

    private val collections = listOf("Iterable", "Iterator", "Collection", "List", "ListIterator", "Set", "Map")

    @JvmField
    val readOnlyToMutable: Map<QualifiedName, QualifiedName> = collections.associate {
        // For example, List gives kotlin.collections.List to kotlin.collections.MutableList.
        QualifiedName("kotlin.collections.$it") to QualifiedName("kotlin.collections.Mutable$it")
    }

    @JvmField
    val mutableToReadOnly: Map<QualifiedName, QualifiedName> =
        readOnlyToMutable.entries.associate { (readOnly, mutable) -> mutable to readOnly }

    private val javaToKotlin: Map<QualifiedName, QualifiedName> = collections.associate {
        // Only Iterable sits in java.lang, so java.lang.Iterable and java.util.List map to
        // kotlin.collections.Iterable and kotlin.collections.List.
        QualifiedName((if (it == "Iterable") "java.lang." else "java.util.") + it) to QualifiedName("kotlin.collections.$it")
    } + listOf(
        "Object" to "Any", "String" to "String", "CharSequence" to "CharSequence", "Throwable" to "Throwable",
        "Cloneable" to "Cloneable", "Number" to "Number", "Comparable" to "Comparable", "Enum" to "Enum",
        "annotation.Annotation" to "Annotation", "Boolean" to "Boolean", "Character" to "Char", "Byte" to "Byte",
        "Short" to "Short", "Integer" to "Int", "Long" to "Long", "Float" to "Float", "Double" to "Double"
    ).associate { (java, kotlin) -> QualifiedName("java.lang.$java") to QualifiedName("kotlin.$kotlin") }

    /** The Kotlin class that a Java class name maps to, or null. */
    @JvmStatic
    fun mapToKotlin(name: QualifiedName): QualifiedName? = javaToKotlin[name]
}
