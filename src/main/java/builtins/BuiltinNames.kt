package builtins

import names.QualifiedName

/**
 * QualifiedName is a data class, so any equal name string matches.
 */
object BuiltinNames {

    /** The one inline class whose types can still be null. */
    @JvmField
    val exemptInlineClass = QualifiedName("kotlin.Result")
}
