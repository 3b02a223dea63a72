package builtins

import descriptors.ClassSymbol
import names.QualifiedName

/**
 * The built-in classes, one symbol for each name.
 */
class BuiltinRegistry {

    private val classes = HashMap<QualifiedName, ClassSymbol>()

    /**
     * A name gets a symbol on its first lookup; later lookups return that same one.
     */
    fun classByName(name: QualifiedName): ClassSymbol = classes.getOrPut(name) { ClassSymbol(name, this) }
}
