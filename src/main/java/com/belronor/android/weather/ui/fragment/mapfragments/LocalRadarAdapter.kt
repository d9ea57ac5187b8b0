/*
 * Shows radar sites as a single-choice list whose radar rows are mixed with a divider row and a
 * header row. getItemViewType maps each RadarItem subtype to a view-type constant,
 * onCreateViewHolder turns that constant into a holder for its layout, and onBindViewHolder fills
 * the two radar row kinds. The only shared state is selectedPosition, which the click handlers
 * write and which each holder's bind reads to check its radio button only when its own position
 * equals it. A tap on a new row updates selectedPosition, rebinds the old and new rows, and passes
 * the chosen site to onOptionSelected.
 */
package com.belronor.android.weather.ui.fragment.mapfragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.weather.mapsdk.models.radar.LocalRadarSiteInfo
import com.wtoc.android.weather.R

class LocalRadarAdapter(
    private val items: List<RadarItem>,
    private val selectedRadar: String,
    private val selectedRadarSiteId: String,
    private val onOptionSelected: (LocalRadarSiteInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the checked row in items. It stays NO_POSITION until the row matching
     * selectedRadarSiteId is bound or a row is tapped, and it lives only as long as this adapter
     * instance.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun getItemViewType(position: Int): Int {
        // The when covers every RadarItem subtype, so each position gets a type. For example, a
        // Divider at any position yields 2, which onCreateViewHolder inflates with divider_layout.
        return when (items[position]) {
            is RadarItem.OnlineRadar -> ONLINE_RADAR
            is RadarItem.OfflineRadar -> OFFLINE_RADAR
            is RadarItem.Divider -> DIVIDER
            is RadarItem.OfflineHeader -> OFFLINE_HEADER
        }
    }

    companion object {
        private const val ONLINE_RADAR = 0
        private const val OFFLINE_RADAR = 1
        private const val DIVIDER = 2
        private const val OFFLINE_HEADER = 3
    }
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any value outside the four constants throws, but getItemViewType returns only these
        // four.
        return when (viewType) {
            ONLINE_RADAR -> {
                val view = inflater.inflate(R.layout.local_radar_list_item, parent, false)
                OnlineRadarViewHolder(view)
            }
            OFFLINE_RADAR -> {
                val view = inflater.inflate(R.layout.local_radar_list_item, parent, false) // Reuse the same item layout
                OfflineRadarViewHolder(view)
            }
            DIVIDER -> {
                val view = inflater.inflate(R.layout.divider_layout, parent, false)
                DividerViewHolder(view)
            }
            OFFLINE_HEADER -> {
                val view = inflater.inflate(R.layout.offline_header_layout, parent, false)
                OfflineHeaderViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is RadarItem.OnlineRadar -> {
                val viewHolder = holder as OnlineRadarViewHolder
                viewHolder.bind(item.info)
                // This runs after bind, so the matching row is checked even when bind saw an older
                // selectedPosition. It applies only while nothing is selected, so rebinding the
                // matching row after another pick keeps that pick. A recycled holder left checked
                // by an earlier row is reset by bind, because bind compares against
                // selectedPosition on every call.
                if(selectedPosition == RecyclerView.NO_POSITION && item.info.siteId == selectedRadarSiteId){
                    selectedPosition = position
                    viewHolder.radioButton.isChecked = true
                }
                // Listeners are set on every bind because holders are recycled, and each closure
                // must capture this row's position and site. Example: with row 2 checked, tapping
                // row 5 sets selectedPosition to 5 and rebinds rows 2 and 5, so bind unchecks 2
                // and checks 5; then the site of row 5 is reported. Tapping the checked row again
                // changes nothing and calls no callback.
                viewHolder.radioButton.setOnClickListener {
                    val previousPosition = selectedPosition
                    if (previousPosition != position) {
                        selectedPosition = position
                        notifyItemChanged(previousPosition)
                        notifyItemChanged(selectedPosition)
                        onOptionSelected(item.info)
                    }
                }
                // A tap anywhere on the row goes through the radio button's listener, so both
                // paths follow the same selection rules.
                holder.itemView.setOnClickListener {
                    viewHolder.radioButton.performClick()
                }

            }
            is RadarItem.OfflineRadar -> {
                val viewHolder = holder as OfflineRadarViewHolder
                viewHolder.bind(item.info)
                // Same initial selection step as the online branch, keyed on the same site id.
                if(selectedPosition == RecyclerView.NO_POSITION && item.info.siteId == selectedRadarSiteId){
                    selectedPosition = position
                    viewHolder.radioButton.isChecked = true
                }
                viewHolder.radioButton.setOnClickListener {
                    val previousPosition = selectedPosition
                    if (previousPosition != position) {
                        selectedPosition = position
                        notifyItemChanged(previousPosition)
                        notifyItemChanged(selectedPosition)
                        onOptionSelected(item.info)
                    }
                }
                holder.itemView.setOnClickListener {
                    viewHolder.radioButton.performClick()
                }

            }
            is RadarItem.Divider -> {
            }
            is RadarItem.OfflineHeader -> {
            }
        }
    }

    /**
     * Inner so that bind can read the adapter's selectedPosition. The radio button is public
     * because onBindViewHolder sets its listener and checked state.
     */
    inner class OnlineRadarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.textView)
        val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)

        fun bind(option: LocalRadarSiteInfo) {
            textView.text = option.name
            radioButton.isChecked = adapterPosition == selectedPosition
        }
    }

    inner class OfflineRadarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: AppCompatTextView = itemView.findViewById(R.id.textView)
        val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)

        fun bind(option: LocalRadarSiteInfo) {
            textView.text = option.name
            radioButton.isChecked = adapterPosition == selectedPosition
        }
    }

    class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // No data binding needed for the divider
    }

    class OfflineHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // No data binding needed for the header
    }
}

// Returns the position of the radar item with the given site id, or -1 if none matches.
fun findPositionBySiteId(items: List<RadarItem>, siteId: String): Int {
    // Divider and OfflineHeader never match, but they still count as rows in the index. With items
    // [Online A, Divider, OfflineHeader, Offline B], the site id of B gives 3.
    return items.indexOfFirst {
        when (it) {
            is RadarItem.OnlineRadar -> it.info.siteId == siteId
            is RadarItem.OfflineRadar -> it.info.siteId == siteId
            else -> false
        }
    }
}
