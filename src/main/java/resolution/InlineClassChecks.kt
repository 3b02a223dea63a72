/*
 * Only a ClassSymbol whose isInline is set counts as inline.
 */
package resolution

import descriptors.ClassSymbol

object InlineClassChecks {

    @JvmStatic
    fun isInlineClass(classifier: Any): Boolean = classifier is ClassSymbol && classifier.isInline
}
