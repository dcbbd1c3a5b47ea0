package ai.bellalin.core

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.common.core.protocol.AdRequest
import ai.bellalin.common.core.protocol.AdResponse
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/**
 * Posts bid requests to the handler's bid url and reads the answers through the handler.
 */
abstract class AdFetcher(private val handler: AdHandler) {

    /**
     * Blocks until the answer comes; null when the handler reads none from it. Throws
     * AdRequestException: NoFill for no content or an invalid answer, Timeout when timeoutMs
     * (15000 when null) passes, NetworkError for any other failure to get an answer.
     */
    fun fetchAd(request: AdRequest, timeoutMs: Int?): AdResponse? {
        // The SocketTimeoutException catch must come first because it is an IOException. Swapped,
        // timeouts would be reported as NetworkError.
        val body = try {
            post(handler.getBidUrl(), request.toJson().toString(), timeoutMs ?: 15000)
        } catch (e: SocketTimeoutException) {
            throw AdRequestException(BellalinAdRequestStatus.Timeout)
        } catch (e: IOException) {
            Logger.log(2, "[Bellalin]", "Bid request failed: $e")
            throw AdRequestException(BellalinAdRequestStatus.NetworkError)
        }
        // A 204 answer arrives here as null.
        if (body.isNullOrBlank()) throw AdRequestException(BellalinAdRequestStatus.NoFill)
        // A malformed body, or a JSONException thrown by parseResponse, is reported as NoFill.
        val response = try {
            handler.parseResponse(JSONObject(body))
        } catch (e: JSONException) {
            throw AdRequestException(BellalinAdRequestStatus.NoFill)
        } ?: return null
        if (!handler.isValidResponse(response)) throw AdRequestException(BellalinAdRequestStatus.NoFill)
        return response
    }

    /**
     * The answer's body, or null for no content.
     */
    private fun post(url: String, body: String, timeoutMs: Int): String? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // The same limit applies to connect and to read, so with the default 15000 a request
            // can last about 30000 ms.
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            // Any other status throws an IOException, which fetchAd reports as NetworkError.
            return when (connection.responseCode) {
                HttpURLConnection.HTTP_NO_CONTENT -> null
                HttpURLConnection.HTTP_OK -> connection.inputStream.bufferedReader().use { it.readText() }
                else -> throw IOException("HTTP ${connection.responseCode} from $url")
            }
        } finally {
            connection.disconnect()
        }
    }
}
