/*
 * Converts a directions-style JSON response into lists of latitude/longitude string maps and pulls
 * out a duration text. parseRoutes walks routes, legs and steps, decodes each step's encoded
 * polyline with decodePolyline, and appends the points to a path list. The class keeps no state
 * between calls.
 */
package com.dranetor.consumer.util.directions

import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DirectionParser {

    /**
     * Method to decode polyline points
     */
    private fun decodePolyline(encodedPath: String): MutableList<LatLng> {
        // Follows the encoded polyline format, in which each point is stored as a pair of signed
        // deltas.
        val len = encodedPath.length

        val path: MutableList<LatLng> = mutableListOf()
        var index = 0
        var lat = 0
        var lng = 0

        // Each iteration reads one latitude delta and then one longitude delta; lat and lng
        // accumulate them, so every point is relative to the one before.
        while (index < len) {
            var result = 0
            var shift = 0
            var b: Int
            do {
                // Each character minus 63 gives a 6-bit chunk: the low five bits are data, placed
                // least significant first, and bit 0x20 means more chunks follow. For example, '?'
                // (code 63) gives 0 and ends the value.
                b = encodedPath[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            // The lowest bit holds the sign: an odd result is negated by inverting the shifted
            // value, so result 3 gives -2 while result 4 gives 2.
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1

            result = 0
            shift = 0
            do {
                b = encodedPath[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            // Coordinates are integers scaled by 100000, so an accumulated lat of 3850000 becomes
            // 38.5.
            path.add(LatLng(lat / 100000.0, lng / 100000.0))
        }
        return path
    }

    /** Parse json object into parsable hashmap */
    fun parseRoutes(jObject: JSONObject): Pair<String?, List<List<HashMap<String, String>>>> {

        val routes: MutableList<MutableList<HashMap<String, String>>> = arrayListOf()
        var jRoutes: JSONArray? = null
        var jLegs: JSONArray? = null
        var jSteps: JSONArray? = null
        // Overwritten by each leg that has a duration, so the returned text comes from the last
        // such leg.
        var routingTime: String? = null

        try {
            jRoutes = jObject.getJSONArray("routes")

            /** Traversing all routes  */
            for (i in 0 until jRoutes.length()) {
                jLegs = (jRoutes.get(i) as JSONObject).getJSONArray("legs")
                val path: MutableList<HashMap<String, String>> = arrayListOf()

                /** Traversing all legs  */
                for (j in 0 until jLegs.length()) {

                    val leg = jLegs[j] as JSONObject
                    if (leg.get("duration") != null) {
                        val duration = leg.getJSONObject("duration")
                        routingTime = duration?.get("text")?.toString()
                    }
                    jSteps = leg.getJSONArray("steps")

                    /** Traversing all steps  */
                    for (k in 0 until jSteps.length()) {
                        val polyLine = ((jSteps[k]) as JSONObject).get("polyline") as JSONObject
                        val polyList = decodePolyline(polyLine.get("points") as String)

                        /** Traversing all points  */
                        for (l in polyList.indices) {
                            val hashmap: HashMap<String, String> = hashMapOf()
                            hashmap["lat"] = polyList[l].latitude.toString()
                            hashmap["lon"] = polyList[l].longitude.toString()
                            path.add(hashmap)
                        }
                    }
                    routes.add(path)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {}

        return Pair(routingTime, routes)
    }
}
