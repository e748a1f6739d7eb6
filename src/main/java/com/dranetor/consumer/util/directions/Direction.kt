/*
 * Fetches a route between two map points from the app's backend and turns it into a styled map
 * polyline plus a travel-time text. getPloyLineList drives the chain: buildDirectionUrl assembles
 * the request URL from the server preferences, requestDirection performs a signed HTTP request off
 * the main thread, parsing hands the JSON to DirectionParser, and createPolyLine converts the
 * point maps into PolylineOptions. Failures along the way are caught and turned into empty or null
 * values, so callers see a null result rather than an exception.
 */
package com.dranetor.consumer.util.directions

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.dranetor.consumer.config.ServerHosts
import com.dranetor.consumer.helpers.hashWithSalt
import com.dranetor.consumer.helpers.parseQueryParams
import com.dranetor.consumer.helpers.substringBefore
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.server.ServerPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Points from every route are collected into one shared list and attached to the last
 * PolylineOptions created, so several routes end up as a single line; with a null or empty result
 * no options object exists and null is returned.
 */
private suspend fun createPolyLine(result: List<List<HashMap<String, String>>>?): PolylineOptions? = withContext(Dispatchers.Default) {

    val pointsLatLng: MutableList<LatLng> = mutableListOf()
    var lineOptions: PolylineOptions? = null

    // Traversing through all the routes
    if (result != null) {
        for (i in result.indices) {

            // Fetching i-th route
            val path: List<HashMap<String, String>> = result[i]

            // Fetching all the points in i-th route
            lineOptions = PolylineOptions()
            for (j in path.indices) {
                val point = path[j]
                val lat = point["lat"]?.toDouble()
                val lon = point["lon"]?.toDouble()
                // Points missing either key are skipped rather than failing the whole line.
                if (lat != null && lon != null) {
                    pointsLatLng.add(LatLng(lat, lon))
                }
            }
        }
    }
    // Adding all the points in the route to LineOptions
    val line = lineOptions?.addAll(pointsLatLng)
    line?.width(15.0f)
    line?.color(Color.BLUE)
    line?.geodesic(true)

    return@withContext line
}

/**
 * Returns null when either endpoint is null or no polyline could be built; otherwise the pair
 * holds the duration text, which may itself be null, and the polyline. A failed request yields an
 * empty string, which JSONObject rejects, so parsing gives (null, null) and this returns null.
 */
suspend fun getPloyLineList(origin: LatLng?, destination: LatLng?): Pair<String?, PolylineOptions?>? {
    if (origin == null || destination == null) { return null }

    val urlString = buildDirectionUrl(origin, destination)
    val jsonResponse = requestDirection(urlString)

    val result = parsing(jsonResponse)
    val lineOptions = createPolyLine(result.second)
    if (lineOptions != null) {
        return Pair(result.first, lineOptions)
    }
    return null
}

private fun buildDirectionUrl(origin: LatLng, destination: LatLng): String {

    val queryParams = "parentProfileId=${AppPreferences.getInstance().getUserId()}&" +
            "origin=${origin.latitude},${origin.longitude}&" +
            "destination=${destination.latitude},${destination.longitude}"

    // Index 1 selects the secure entry in the host, path and scheme tables.
    val ssl = 1
    val serverType = ServerPreferences.getInstance().getServerType()
    var domain = ServerHosts.hostTable[serverType][ssl]
    var route = ServerHosts.pathTable[ssl][serverType][1]

    // Server type 0 bypasses the host tables and targets the locally configured IP, port and
    // service name instead.
    if (serverType == 0) {
        domain = "${ServerPreferences.getInstance().getLocalDevIp()}:"
        route = "${ServerPreferences.getInstance().getPortNumber()}/${ServerPreferences.getInstance().getPozService()}"
    }
    val protocol = ServerHosts.schemes[ssl]
    val url = String.format(Locale.getDefault(), "consumercontroller/secure/phleboroute?%s", queryParams)

    // Scheme, host, route and endpoint are joined with no separators added here, so any slash
    // between them must already be in those values.
    return "$protocol$domain$route$url"
}

/**
 * Any JSONException, including one from an empty response, leaves the result as (null, null)
 * instead of propagating.
 */
private suspend fun parsing(jsonResponse: String): Pair<String?, List<List<HashMap<String, String>>>?> = withContext(Dispatchers.Default) {

    var result: Pair<String?, List<List<HashMap<String, String>>>?> = Pair(null, null)
    try {
        // Creating a JSONObject from the retrieved string
        val jObject = JSONObject(jsonResponse)

        // Starting Parsing the JSON string
        val parser = DirectionParser()

        result = parser.parseRoutes(jObject)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    Pair(result.first, result.second)
}

private suspend fun requestDirection(urlString: String): String = withContext(Dispatchers.Default) {

    var httpCon: HttpURLConnection? = null
    var inputStream: InputStream? = null
    var result = ""
    try {
        val url = URL(urlString)
        httpCon = url.openConnection() as HttpURLConnection
        httpCon.addRequestProperty("sessionid", AppPreferences.getInstance().getSessionToken())

        // Signs the query parameters with the session token
        val queryParams = urlString.substringBefore("?").parseQueryParams("&")
        // The hash is taken over the Gson JSON form of the parameters and sent alongside the
        // sessionid header, so both carry the same token.
        val signature = Gson().toJson(queryParams).hashWithSalt(AppPreferences.getInstance().getSessionToken())
        httpCon.addRequestProperty("request-signature", signature)

        httpCon.connect()
        inputStream = httpCon.inputStream
        val `in` = InputStreamReader(inputStream)
        val bin = BufferedReader(`in`)

        var inputLine: String?
        val sb = StringBuffer()

        // Lines are joined without their line breaks, which does not affect JSON parsing.
        inputLine = bin.readLine()
        while (inputLine != null) {
            sb.append(inputLine)
            inputLine = bin.readLine()
        }
        result = sb.toString()
        bin.close()
        `in`.close()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs on success and failure alike, so the stream is closed and the connection released
        // either way.
        inputStream?.close()
        httpCon?.disconnect()
    }
    result
}
