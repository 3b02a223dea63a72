package names

/**
 * A dotted class name, such as kotlin.collections.List.
 */
data class QualifiedName(val name: String) {

    fun asQualifiedName(): QualifiedName = this

    /**
     * This gives the bare name, not the data-class default form.
     */
    override fun toString(): String = name
}
