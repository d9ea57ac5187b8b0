/*
 * Shows LocalRadarOptionsBottomSheet over a Robolectric AppCompatActivity and reads its
 * RecyclerView to check row order, view types, labels and radio state. The show helper builds the
 * sheet with a callback that appends to picked, then idles the main looper so the dialog and list
 * are laid out before any assertion. The row helpers throw if a position has no bound view holder.
 * Other tests cover picking, recreating the host, skipping unknown statuses, and
 * findPositionBySiteId.
 */
package com.belronor.android.weather.ui.fragment.mapfragments

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.weather.mapsdk.models.radar.LocalRadarSiteInfo
import com.wtoc.android.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LocalRadarOptionsBottomSheetTest {
    private val alpha = LocalRadarSiteInfo("KAAA", "Alpha", "online")
    /**
     * Bravo's status differs from Alpha's only in case, and the first test still expects both as
     * online rows.
     */
    private val bravo = LocalRadarSiteInfo("KBBB", "Bravo", "Online")
    private val charlie = LocalRadarSiteInfo("KCCC", "Charlie", "offline")
    /**
     * Collects every site passed to the sheet's callback, so tests can count reported picks.
     */
    private val picked = mutableListOf<LocalRadarSiteInfo>()
    /**
     * setup() moves the activity to resumed, so its fragment manager can show the dialog straight
     * away.
     */
    private val host: ActivityController<AppCompatActivity> =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    private fun show(selectedSiteId: String, vararg sites: LocalRadarSiteInfo): LocalRadarOptionsBottomSheet {
        val sheet = LocalRadarOptionsBottomSheet("radar", selectedSiteId, sites.toList()) { picked.add(it) }
        sheet.show(host.get().supportFragmentManager, "localRadars")
        // DialogFragment.show commits asynchronously, so the looper must run before the view
        // exists.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    private fun LocalRadarOptionsBottomSheet.list(): RecyclerView =
        requireView().findViewById(R.id.recyclerView)

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.viewTypes() = (0 until adapter!!.itemCount).map { adapter!!.getItemViewType(it) }

    /**
     * Divider and header rows have no textView, so their entry is null.
     */
    private fun RecyclerView.names() =
        (0 until adapter!!.itemCount).map { row(it).findViewById<TextView?>(R.id.textView)?.text?.toString() }

    /**
     * A row without a radio button counts as unchecked.
     */
    private fun RecyclerView.checkedRows() = (0 until adapter!!.itemCount)
        .filter { row(it).findViewById<RadioButton?>(R.id.radioButton)?.isChecked == true }

    @Test
    fun showsOnlineRowsThenDividerHeaderAndOfflineRowsWithTheSelectedOneChecked() {
        val sheet = show("KBBB", alpha, charlie, bravo)
        val list = sheet.list()

        // Types are 0 online, 2 divider, 3 header, 1 offline; online rows keep input order even
        // though Charlie came between them.
        assertEquals(listOf(0, 0, 2, 3, 1), list.viewTypes())
        assertEquals(listOf("Alpha", "Bravo", null, null, "Charlie"), list.names())
        // Position 1 is Bravo, the row for the selected id KBBB.
        assertEquals(listOf(1), list.checkedRows())
        val title = sheet.requireView().findViewById<TextView>(R.id.titleTextView)
        assertEquals("Local Radars (Pick One)", title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
        val bottomSheet = sheet.dialog!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(bottomSheet).state)
        assertEquals(R.drawable.bottom_sheet_background, shadowOf(bottomSheet.background).createdFromResId)
    }

    @Test
    fun pickingAnotherRadarReportsItOnceAndClosesTheSheetButTheCheckedOneDoesNothing() {
        val sheet = show("KBBB", alpha, bravo, charlie)
        val list = sheet.list()

        // Row 1 is the already-selected Bravo, so clicking it must report nothing and leave the
        // dialog open.
        list.row(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picked.isEmpty())
        assertTrue(sheet.dialog!!.isShowing)

        // Row 4 is Charlie: online rows take 0 and 1, the divider 2, the header 3.
        list.row(4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(charlie), picked)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun recreatingTheHostWhileTheSheetIsShownClosesItWithoutACrash() {
        show("KAAA", alpha, charlie)

        // Recreating destroys the activity and builds a new one, and the sheet must not come back
        // under its tag.
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(host.get().supportFragmentManager.findFragmentByTag("localRadars"))
    }

    @Test
    fun offlineOnlyHidesTheTitleSkipsOtherStatusesAndAnUnknownSelectionChecksNothing() {
        // Mike's status is neither online nor offline, so it gets no row at all.
        val maintenance = LocalRadarSiteInfo("KMMM", "Mike", "maintenance")
        val sheet = show("KZZZ", maintenance, charlie)
        val list = sheet.list()

        assertEquals(View.GONE, sheet.requireView().findViewById<TextView>(R.id.titleTextView).visibility)
        // With no online rows, the divider and header still come before the offline row.
        assertEquals(listOf(2, 3, 1), list.viewTypes())
        assertEquals(listOf(null, null, "Charlie"), list.names())
        assertEquals(emptyList<Int>(), list.checkedRows())
        assertTrue(sheet.dialog!!.isShowing)
    }

    @Test
    fun findPositionBySiteIdCountsTheDividerAndHeaderBeforeOfflineSites() {
        val items = listOf(
            RadarItem.OnlineRadar(alpha), RadarItem.Divider, RadarItem.OfflineHeader, RadarItem.OfflineRadar(charlie)
        )

        // The divider and header take positions 1 and 2, so Charlie is at 3; an unknown id gives
        // -1.
        assertEquals(3, findPositionBySiteId(items, "KCCC"))
        assertEquals(-1, findPositionBySiteId(items, "KZZZ"))
    }
}
