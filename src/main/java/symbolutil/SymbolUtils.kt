/*
 * Reads a class symbol's stored name and registry without any lookup.
 */
package symbolutil

import builtins.BuiltinRegistry
import descriptors.ClassSymbol
import names.QualifiedName

object SymbolUtils {

    @JvmStatic
    fun qualifiedNameOf(classSymbol: ClassSymbol): QualifiedName = classSymbol.name

    @JvmStatic
    fun builtInsOf(classSymbol: ClassSymbol): BuiltinRegistry = classSymbol.builtIns
}
