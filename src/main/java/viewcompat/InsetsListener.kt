/*
 * Callback that receives a view and its insets and returns insets.
 */
package viewcompat

import android.view.View

interface InsetsListener {

    fun onApplyInsets(view: View, insets: Insets): Insets
}
