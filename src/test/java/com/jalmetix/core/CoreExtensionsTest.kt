/*
 * Robolectric tests for two core extensions. The test expects setDrawablesTouchListener to fire a
 * click only for a touch over the compound drawable on the chosen side, and safeAs to cast or give
 * null. The drawable test places the TextView in a laid-out parent so its bounds are real, then
 * sends ACTION_UP events at chosen points and counts clicks.
 */
package com.jalmetix.core

import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jalmetix.core.extension.setDrawablesTouchListener
import com.jalmetix.core.util.safeAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreExtensionsTest {

    @Test
    fun aDrawableTapFiresOnlyOverTheDrawableOfTheChosenSide() {
        val context = RuntimeEnvironment.getApplication()
        val text = TextView(context)
        // The view sits 300 px from its parent's left edge.
        val parent = FrameLayout(context)
        parent.addView(text)
        parent.layout(0, 0, 800, 200)
        text.layout(300, 0, 500, 100)
        // One 40 x 30 drawable goes on the left and the same one on the bottom. In
        // setCompoundDrawables order, side 0 is left, 2 is right and 3 is bottom.
        val icon = ColorDrawable().apply { setBounds(0, 0, 40, 30) }
        text.setCompoundDrawables(icon, null, null, icon)
        var clicks = 0
        // setLocation puts the event in the TextView's own coordinates, not the parent's. So x =
        // 20 falls on the 40 px left icon even though the view starts 300 px in.
        val up = { x: Float, y: Float -> MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0).apply { setLocation(x, y) } }
        text.setDrawablesTouchListener(View.OnClickListener { clicks++ }, 0)
        text.dispatchTouchEvent(up(20f, 50f))
        assertEquals(1, clicks)
        text.dispatchTouchEvent(up(150f, 50f))
        assertEquals(1, clicks)
        text.setDrawablesTouchListener(View.OnClickListener { clicks++ }, 3)
        // For the bottom side, y = 80 lies near the bottom of the 100 px tall view, where the
        // bottom drawable sits. y = 20, near the top, does not count.
        text.dispatchTouchEvent(up(100f, 80f))
        assertEquals(2, clicks)
        text.dispatchTouchEvent(up(100f, 20f))
        assertEquals(2, clicks)
        // No drawable on the right: a tap there does nothing and doesn't crash.
        text.setDrawablesTouchListener(View.OnClickListener { clicks++ }, 2)
        text.dispatchTouchEvent(up(190f, 50f))
        assertEquals(2, clicks)
    }

    @Test
    fun safeAsGivesNullForAnotherType() {
        // Returns the value as a String when it is one, and null for an Integer instead of
        // throwing ClassCastException.
        assertEquals("ddz", ("ddz" as Any).safeAs<String>())
        assertNull((7 as Any).safeAs<String>())
    }
}
