/*
 * Checks the double-click helpers. The second call within the window counts, ids are tracked
 * separately, and isDoubleClickTime takes its window from the second argument: id 3 with 0 then
 * 1500 counts, while a fresh id 4 does not.
 */
package com.pridator.chat

import com.pridator.chat.util.isDoubleClick
import com.pridator.chat.util.isDoubleClickTime
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DoubleClickTest {
    @Test
    fun clicksWithinTheSpaceAreDoubleClicksPerViewAndPerTime() {
        assertFalse(isDoubleClick())
        assertTrue(isDoubleClick())

        assertFalse(isDoubleClick(1))
        assertTrue(isDoubleClick(1))
        assertFalse(isDoubleClick(2))

        assertFalse(isDoubleClickTime(3, 0))
        assertTrue(isDoubleClickTime(3, 1500))
        assertFalse(isDoubleClickTime(4, 1500))
    }
}
