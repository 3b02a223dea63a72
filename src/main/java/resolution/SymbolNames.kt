/*
 * Returns a class symbol's stored name with no check or lookup.
 */
package resolution

import descriptors.ClassSymbol
import names.QualifiedName

object SymbolNames {

    @JvmStatic
    fun unsafeNameOf(classSymbol: ClassSymbol): QualifiedName = classSymbol.name
}
