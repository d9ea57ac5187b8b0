/*
 * Checks that the helper returns a fresh collection-item builder on each call, and that the built
 * info keeps every index, span and the heading flag set on it.
 */
package androidx.core.view.accessibility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccessibilityNodeInfoCompatCollectionItemInfoBuilderHelperTest {
    @Test
    fun eachCallGivesANewBuilderThatBuildsTheItemInfoItWasGiven() {
        val builder = AccessibilityNodeInfoCompatCollectionItemInfoBuilderHelper.newCollectionItemInfoBuilder()
        // assertNotSame compares identity, so one shared builder handed out twice fails here.
        assertNotSame(builder, AccessibilityNodeInfoCompatCollectionItemInfoBuilderHelper.newCollectionItemInfoBuilder())

        val info = builder.setRowIndex(2).setColumnIndex(1).setRowSpan(1).setColumnSpan(3).setHeading(true).build()

        // Row and column values differ, so swapped setters would show up as a mismatch.
        assertEquals(listOf(2, 1, 1, 3), listOf(info.rowIndex, info.columnIndex, info.rowSpan, info.columnSpan))
        assertTrue(info.isHeading)
    }
}
