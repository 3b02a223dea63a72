/*
 * Runs under Robolectric to check trace sections and view padding against the Android framework.
 * The trace test reads the shadow's list of open sections after a begin and after an end. The
 * insets test builds real WindowInsets with a 30-pixel bottom system inset and expects only the
 * bottom padding to change.
 */
package app.net.hosts

import android.view.View
import android.view.WindowInsets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowTrace
import viewcompat.Insets

@RunWith(RobolectricTestRunner::class)
class AndroidJobsTest {

    @Test
    fun traceSectionOpensAndCloses() {
        NetUtil.beginTraceSection("load")
        assertEquals(listOf("load"), ShadowTrace.getCurrentSections().toList())
        NetUtil.endTraceSection()
        assertEquals(emptyList<String>(), ShadowTrace.getCurrentSections().toList())
    }

    @Test
    fun insetsBottomBecomesBottomPadding() {
        val view = View(RuntimeEnvironment.getApplication())
        view.setPadding(1, 2, 3, 4)
        val bottom = android.graphics.Insets.of(0, 0, 0, 30)
        val insets = Insets(WindowInsets.Builder().setSystemWindowInsets(bottom).build())

        assertSame(insets, NetUtil.onApplyInsets(view, insets))
        NetUtil.onView(view)
        NetUtil.onFinished()
        // Left, top and right keep 1, 2 and 3, while bottom goes from 4 to the inset's 30.
        assertEquals(listOf(1, 2, 3, 30), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }
}
