package com.example.ui

import android.app.Application
import android.location.Geocoder
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.BuildConfig
import com.example.R
import com.example.accessibility.GofoScraperService
import com.example.data.ExtractionErrorType
import com.example.data.OptimizationErrorType
import com.example.data.Stop
import com.example.data.TelemetryClient
import com.example.data.cityOf
import com.example.network.GofoTextParser
import com.example.network.ParsedStop
import io.appwrite.Client
import io.appwrite.enums.ExecutionMethod
import io.appwrite.services.Functions
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The tour in memory, its imports, its optimisation and its deliveries. */
class GofoViewModel(application: Application, private val client: Client) : AndroidViewModel(application) {
    data class BatchProgress(val processed: Int = 0, val total: Int = 0, val errors: Int = 0)

    private val _stops = MutableStateFlow<List<Stop>>(emptyList())
    val stops: StateFlow<List<Stop>> = _stops.asStateFlow()

    private val _ocrParsedStops = MutableStateFlow<List<ParsedStop>>(emptyList())
    val ocrParsedStops: StateFlow<List<ParsedStop>> = _ocrParsedStops.asStateFlow()
    private val _isGofoResult = MutableStateFlow(false)
    val isGofoResult: StateFlow<Boolean> = _isGofoResult.asStateFlow()
    private val _batchProgress = MutableStateFlow(BatchProgress())
    val batchProgress: StateFlow<BatchProgress> = _batchProgress.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    val isScrapePending: StateFlow<Boolean> = GofoScraperService.isScrapePending
    val scrapeCount: StateFlow<Int> =
        GofoScraperService.packages.map { it.size }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    private var scrapeStartedAt = 0L

    val departure = MutableStateFlow("")
    private val _isOptimized = MutableStateFlow(false)
    val isOptimized: StateFlow<Boolean> = _isOptimized.asStateFlow()
    private val _invalidDeparture = MutableStateFlow(false)
    val invalidDeparture: StateFlow<Boolean> = _invalidDeparture.asStateFlow()

    private val context get() = getApplication<Application>()

    // ── Imports ───────────────────────────────────────────────────────

    /** Adds the packages of GoFo list text after [existingStops]; returns how many were added. */
    fun importFromText(text: String, startIndex: Int, existingStops: List<Stop>): Int {
        val result = GofoTextParser.parse(text, startIndex, existingStops.numbers(), existingStops.codes())
        if (result.stops.isNotEmpty()) _stops.value = existingStops + result.stops.map { it.toStop(startIndex) }
        TelemetryClient.trackStopsImported(context, result.stops.size, 0, result.rejected, result.duplicate)
        return result.stops.size
    }

    fun importPastedText(text: String, onImported: () -> Unit) {
        if (importFromText(text, stops.value.size + 1, stops.value) > 0) onImported()
    }

    fun getStopByNumber(stops: List<Stop>, number: Int): Stop? = stops.firstOrNull { it.number == number }

    fun addStop(stop: Stop, stops: List<Stop>) {
        _stops.value = stops + stop
        TelemetryClient.trackStopsImported(context, 1, 0, 0, 0)
    }

    fun addStopManually(number: Int, address: String, recipient: String, tracking: String, city: String?) {
        addStop(Stop(number, recipient.trim(), address.trim(), tracking.trim(), city ?: cityOf(address)), stops.value)
    }

    /** Sends each picked screenshot to the extraction function and parses the text it reads. */
    fun extractScreenshots(uris: List<Uri>) {
        if (uris.isEmpty()) return
        clearParsedData()
        _isLoading.value = true
        _batchProgress.value = BatchProgress(total = uris.size)
        TelemetryClient.trackExtractionStarted(context, SOURCE_SCREENSHOTS)
        val startedAt = System.currentTimeMillis()
        viewModelScope.launch {
            for (uri in uris) {
                val text = withContext(Dispatchers.IO) { readScreenshot(uri) }
                if (text != null) {
                    val parsed = _ocrParsedStops.value
                    val tour = stops.value
                    // OCR leaves empty lines wherever the layout has gaps: in a screenshot only
                    // the number lines start packages.
                    val result = GofoTextParser.parse(
                        text.lines().filter { it.isNotBlank() }.joinToString("\n"),
                        startIndex = tour.size + parsed.size + 1,
                        takenNumbers = tour.numbers() + parsed.mapNotNull { it.originalNumber },
                        takenCodes = tour.codes() + parsed.mapNotNull { it.trackingCode },
                    )
                    _ocrParsedStops.value = parsed + result.stops
                }
                _batchProgress.value = _batchProgress.value.let {
                    it.copy(processed = it.processed + 1, errors = it.errors + if (text == null) 1 else 0)
                }
            }
            _isLoading.value = false
            val found = _ocrParsedStops.value.size
            when {
                found > 0 -> TelemetryClient.trackExtractionSucceeded(
                    context, SOURCE_SCREENSHOTS, System.currentTimeMillis() - startedAt, found,
                )
                _batchProgress.value.errors == uris.size ->
                    TelemetryClient.trackExtractionFailed(context, SOURCE_SCREENSHOTS, ExtractionErrorType.BACKEND_ERROR)
                else -> TelemetryClient.trackExtractionFailed(context, SOURCE_SCREENSHOTS, ExtractionErrorType.NO_STOPS_FOUND)
            }
        }
    }

    private suspend fun readScreenshot(uri: Uri): String? = try {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        bytes?.let {
            val execution = Functions(client).createExecution(
                functionId = BuildConfig.GOFO_APPWRITE_EXTRACT_FUNCTION_ID,
                body = JSONObject().put("image", Base64.getEncoder().encodeToString(it)).toString(),
                async = false,
                method = ExecutionMethod.POST,
                headers = mapOf("content-type" to "application/json"),
            )
            execution.responseBody.takeIf { execution.responseStatusCode in 200..299 }
        }
    } catch (e: Exception) {
        null
    }

    /** Starts reading the GoFo app; [onLaunch] brings it to the foreground. */
    fun importFromGofoScraper(onLaunch: () -> Unit) {
        GofoScraperService.packages.value = emptyList()
        GofoScraperService.isScrapePending.value = true
        scrapeStartedAt = System.currentTimeMillis()
        TelemetryClient.trackExtractionStarted(context, SOURCE_GOFO_APP)
        onLaunch()
    }

    /** Ends the reading and hands the packages read to the results card. */
    fun stopScrapeAndImport() {
        GofoScraperService.isScrapePending.value = false
        val read = GofoScraperService.packages.value
        GofoScraperService.packages.value = emptyList()
        if (read.isEmpty()) {
            TelemetryClient.trackExtractionFailed(context, SOURCE_GOFO_APP, ExtractionErrorType.NO_STOPS_FOUND)
            return
        }
        TelemetryClient.trackExtractionSucceeded(context, SOURCE_GOFO_APP, System.currentTimeMillis() - scrapeStartedAt, read.size)
        _batchProgress.value = BatchProgress()
        _ocrParsedStops.value = read
        _isGofoResult.value = true
    }

    fun clearParsedData() {
        _ocrParsedStops.value = emptyList()
        _isGofoResult.value = false
        _batchProgress.value = BatchProgress()
    }

    /** Adds the parsed packages that are not in the tour yet. */
    fun importParsedStops(onDone: () -> Unit) {
        val tour = stops.value
        val numbers = tour.numbers()
        val codes = tour.codes()
        val (fresh, duplicate) = _ocrParsedStops.value.partition { it.originalNumber !in numbers && it.trackingCode !in codes }
        _stops.value = tour + fresh.map { it.toStop(tour.size + 1) }
        TelemetryClient.trackStopsImported(context, fresh.size, 0, 0, duplicate.size)
        onDone()
    }

    // ── Tour ──────────────────────────────────────────────────────────

    fun updateStop(stop: Stop, number: Int, trackingCode: String) {
        _stops.value = stops.value.map {
            if (it == stop) it.copy(number = number, originalNumber = number, trackingCode = trackingCode) else it
        }
    }

    fun deleteStop(stop: Stop) {
        _stops.value = stops.value - stop
    }

    fun clearStops() {
        _stops.value = emptyList()
        _isOptimized.value = false
    }

    /** Orders the tour nearest-neighbour from the departure; stops that can't be placed go last. */
    fun optimizeTournee() {
        val start = departure.value.trim()
        val tour = stops.value
        if (start.isBlank() || tour.isEmpty()) return
        _isLoading.value = true
        viewModelScope.launch {
            val origin = withContext(Dispatchers.IO) { geocode(start) }
            _invalidDeparture.value = origin == null
            if (origin == null) {
                TelemetryClient.trackRouteOptimizationFailed(context, OptimizationErrorType.INVALID_DEPARTURE)
            } else {
                val placed = withContext(Dispatchers.IO) {
                    tour.map { stop ->
                        if (stop.latitude != null) stop
                        else geocode(stop.address)?.let { stop.copy(latitude = it.first, longitude = it.second) } ?: stop
                    }
                }
                val failed = placed.count { it.latitude == null }
                if (failed > 0) TelemetryClient.trackGeocodingFailed(context, failed)
                _stops.value = orderNearestNeighbour(origin, placed)
                    .mapIndexed { index, stop -> stop.copy(positionLabel = (index + 1).toString()) }
                _isOptimized.value = true
            }
            _isLoading.value = false
        }
    }

    private fun geocode(address: String): Pair<Double, Double>? = try {
        @Suppress("DEPRECATION")
        Geocoder(context).getFromLocationName(address, 1)?.firstOrNull()?.let { it.latitude to it.longitude }
    } catch (e: Exception) {
        null
    }

    /** A maps directions address from the departure through the stops in tour order. */
    fun mapsDirectionsUri(): Uri = Uri.parse(
        "https://www.google.com/maps/dir/" +
            (listOf(departure.value) + stops.value.map { it.address }).filter { it.isNotBlank() }
                .joinToString("/") { Uri.encode(it) },
    )

    fun setDelivered(group: List<Stop>, delivered: Boolean) {
        val key = addressKey(group.first())
        _stops.value = stops.value.map { if (addressKey(it) == key) it.copy(delivered = delivered) else it }
    }

    private fun ParsedStop.toStop(next: Int) = Stop(
        number = originalNumber ?: next,
        recipient = recipient ?: context.getString(R.string.recipient_default),
        address = address,
        trackingCode = trackingCode.orEmpty(),
        city = cityOf(address),
    )

    private fun List<Stop>.numbers() = map { it.number }.toSet()
    private fun List<Stop>.codes() = map { it.trackingCode }.filter { it.isNotBlank() }.toSet()

    private companion object {
        const val SOURCE_SCREENSHOTS = "screenshots"
        const val SOURCE_GOFO_APP = "gofo_app"
    }
}

private fun addressKey(stop: Stop) = stop.address.trim().lowercase()

/** The stops of the tour grouped by address, in tour order. */
fun stopGroups(stops: List<Stop>): List<List<Stop>> = stops.groupBy(::addressKey).values.toList()

/** Nearest-neighbour order from [origin]; stops without coordinates keep their order at the end. */
fun orderNearestNeighbour(origin: Pair<Double, Double>, stops: List<Stop>): List<Stop> {
    val (placed, unplaced) = stops.partition { it.latitude != null && it.longitude != null }
    val left = placed.toMutableList()
    val ordered = mutableListOf<Stop>()
    var here = origin
    while (left.isNotEmpty()) {
        val nearest = left.minBy { distance(here, it.latitude!! to it.longitude!!) }
        left.remove(nearest)
        ordered.add(nearest)
        here = nearest.latitude!! to nearest.longitude!!
    }
    return ordered + unplaced
}

/** Squared equirectangular distance: enough to compare distances. */
private fun distance(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
    val dx = (b.second - a.second) * Math.cos(Math.toRadians((a.first + b.first) / 2))
    val dy = b.first - a.first
    return dx * dx + dy * dy
}
