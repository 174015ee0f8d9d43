package app.router

import com.norrivex.chopsdk.bean.config.AdPlaceData

/** The configured placements of one format, as AdManager builds a scene's loader queues from them. */
class PlacementGroup(val count: Int, val placement: String?, val placements: List<AdPlaceData>)
