/*
 * Callback with one method per view and one for completion.
 */
package viewcompat

import android.view.View

interface ViewListener {

    fun onView(view: View)

    fun onFinished()
}
