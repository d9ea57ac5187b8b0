/*
 * Builds and shows a bottom sheet that lists local radar sites for a single choice. onCreateDialog
 * styles the sheet and fully expands it once it is shown. onViewCreated builds a two-part styled
 * title, groups the options by status into RadarItem rows and hands them to LocalRadarAdapter. The
 * adapter's callback forwards the chosen site and then dismisses the sheet, and the list is
 * scrolled to the currently selected site.
 */
package com.belronor.android.weather.ui.fragment.mapfragments

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.weather.mapsdk.models.radar.LocalRadarSiteInfo
import com.wtoc.android.weather.R

/**
 * Lists the options as a single-choice bottom sheet. Choosing a different radar reports it and
 * closes the sheet. The defaults give the no-arg constructor that the framework recreates
 * fragments with; a recreated sheet has lost its options and callback, so it closes.
 */
class LocalRadarOptionsBottomSheet(
    private val selectedRadar: String = "",
    private val selectedRadarSiteId: String = "",
    private val options: List<LocalRadarSiteInfo> = emptyList(),
    private val onOptionSelected: (LocalRadarSiteInfo) -> Unit = {}
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.local_radar_options_bottom_sheet, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container is looked up only once the dialog is shown, so the background and
        // state are set in the show listener. STATE_EXPANDED opens the list at full height rather
        // than its collapsed peek height.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.background =
                resources.getDrawable(R.drawable.bottom_sheet_background, null)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED // Ensure fully expanded
            behavior.isDraggable = true
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTextView = view.findViewById<AppCompatTextView>(R.id.titleTextView)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        val spannableTitle = SpannableStringBuilder()

        spannableTitle.append("Local Radars ")
        val titleTextColor = ContextCompat.getColor(
            titleTextView.context,
            R.color.custom_pill_content_text_color
        )
        // Offsets 0 to 13 cover exactly "Local Radars " including its trailing space, so changing
        // that text means changing the ends of all three spans.
        spannableTitle.setSpan(
            ForegroundColorSpan(titleTextColor),
            0,
            13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableTitle.setSpan(
            TypefaceSpan(
                getFont(
                    titleTextView.context,
                    R.string.font_figtree_semi_bold
                )
            ), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableTitle.setSpan(
            AbsoluteSizeSpan(
                spToPx(
                    titleTextView.context,
                    18.0f
                )
            ), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // The subtitle spans run from here to the new end; after the 13-character main title they
        // cover 13 to 23.
        val start = spannableTitle.length
        spannableTitle.append("(Pick One)")
        val subTitleTextColor = ContextCompat.getColor(
            titleTextView.context,
            R.color.custom_pill_content_info_text_color
        )
        spannableTitle.setSpan(
            ForegroundColorSpan(subTitleTextColor),
            start,
            spannableTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableTitle.setSpan(
            TypefaceSpan(getFont(titleTextView.context, R.string.font_figtree_regular)),
            start,
            spannableTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableTitle.setSpan(
            AbsoluteSizeSpan(
                spToPx(
                    titleTextView.context,
                    16.0f
                )
            ), start, spannableTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        titleTextView.text = spannableTitle

        // Separate the options into online and offline
        val onlineOptions = options.filter { it.status.equals("online", ignoreCase = true) }
        val offlineOptions = options.filter { it.status.equals("offline", ignoreCase = true) }

        val items = mutableListOf<RadarItem>().apply {
            onlineOptions.forEach { add(RadarItem.OnlineRadar(it)) }
            // With no online options the whole title is hidden, even when offline rows follow.
            if (onlineOptions.isEmpty())
                titleTextView.visibility = View.GONE

            // The divider and header are added only when offline rows follow. Example: two online
            // options and one offline option give Online, Online, Divider, OfflineHeader, Offline
            // at positions 0 to 4.
            if (offlineOptions.isNotEmpty()) {
                add(RadarItem.Divider)
                add(RadarItem.OfflineHeader)
            }

            offlineOptions.forEach { add(RadarItem.OfflineRadar(it)) }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter reports only taps on a row other than the checked one, so tapping the
        // already checked row leaves the sheet open.
        recyclerView.adapter =
            LocalRadarAdapter(items, selectedRadar, selectedRadarSiteId) { selectedOption ->
                onOptionSelected(selectedOption)
                dismiss()
            }

        // Scroll to the selected item
        val selectedPosition = findPositionBySiteId(items, selectedRadarSiteId)
        if (selectedPosition != -1) {
            recyclerView.post {
                recyclerView.smoothScrollToPosition(selectedPosition)
            }
        }
    }

    // Loads a new Typeface from assets on each call. The string resource gives the file name
    // without folder or extension, so a value X reads fonts/X.ttf.
    private fun getFont(context: Context, res: Int): Typeface =
        Typeface.createFromAsset(
            context.assets,
            "fonts/${context.resources.getString(res)}.ttf"
        )

    fun spToPx(context: Context, sp: Float): Int {
        // Scales by the display's text scale factor and truncates the result. For example, 18 sp
        // at a scaledDensity of 2.75 gives 49.5, which becomes 49 px.
        return (sp * context.resources.displayMetrics.scaledDensity).toInt()
    }
}
