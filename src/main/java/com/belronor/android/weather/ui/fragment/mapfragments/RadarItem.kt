package com.belronor.android.weather.ui.fragment.mapfragments

import com.weather.mapsdk.models.radar.LocalRadarSiteInfo

/**
 * One row of the local-radar list: a radar site, online or offline, or the divider and header
 * that stand before the offline sites.
 */
sealed class RadarItem {
    class OnlineRadar(val info: LocalRadarSiteInfo) : RadarItem()
    class OfflineRadar(val info: LocalRadarSiteInfo) : RadarItem()
    /**
     * Divider and OfflineHeader carry no site, so each is one shared instance.
     */
    object Divider : RadarItem()
    object OfflineHeader : RadarItem()
}
