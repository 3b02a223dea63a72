/*
 * Reads the bottom system window inset from the wrapped Android WindowInsets.
 */
package viewcompat

import android.view.WindowInsets

/**
 * A view's window insets.
 */
class Insets(private val windowInsets: WindowInsets) {

    @Suppress("DEPRECATION")
    fun bottom(): Int = windowInsets.systemWindowInsetBottom
}
