// Stand-in for the map SDK's radar-site model, which no registry serves: only the members that
// this project reads.
package com.weather.mapsdk.models.radar

class LocalRadarSiteInfo(
    val siteId: String,
    val name: String,
    val status: String
)
