package com.example.data

import android.content.Context
import android.util.Log
import com.example.BuildConfig
import com.example.network.TelemetryRequest
import io.appwrite.Client
import io.appwrite.enums.ExecutionMethod
import io.appwrite.services.Functions
import java.security.MessageDigest
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opt-in telemetry client.
 * Requires explicit consent before any data is sent.
 *
 * The backend (Appwrite Functions) is configured via [initAppwrite]. Once set,
 * [track] stores events in a queue that [flush] sends to the configured backend.
 * [userId] is a truncated SHA-256 hash of the raw user ID so no raw user ID
 * leaves the device.
 */
object TelemetryClient {
    private const val PREFS_NAME = "gofo_telemetry_prefs"
    private const val KEY_CONSENT = "telemetry_consent"

    private const val TAG = "GofoTelemetry"

    /**
     * Written by callers and read from IO coroutines, so changes must be visible across threads.
     */
    @Volatile
    private var userId: String? = null

    // ── Appwrite backend ──────────────────────────────────────────────
    @Volatile
    private var appwriteClient: Client? = null
    @Volatile
    private var telemetryFunctionId: String? = null
    @Volatile
    private var feedbackFunctionId: String? = null

    // Background scope for telemetry I/O — never blocks coroutine caller.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Queued events are flushed periodically once consent is granted.
    private val queue = ConcurrentLinkedQueue<TelemetryRequest>()
    @Volatile
    private var flushJob: Job? = null
    private const val FLUSH_INTERVAL_MS = 60_000L

    /**
     * Wires up the Appwrite backend.
     */
    fun initAppwrite(client: Client, telemetryFunctionId: String, feedbackFunctionId: String) {
        appwriteClient = client
        this.telemetryFunctionId = telemetryFunctionId
        this.feedbackFunctionId = feedbackFunctionId
        Log.i(TAG, "backend: Appwrite Functions (telemetry=$telemetryFunctionId, feedback=$feedbackFunctionId)")
    }

    /**
     * Call whenever the logged-in user changes. Pass null on sign-out.
     * The raw user ID is SHA-256 hashed so no raw user ID is ever sent.
     */
    fun onSessionChanged(rawUserId: String?) {
        // A null ID clears the hash, so track and sendFeedback send nothing until a new session.
        userId = rawUserId?.let { hashUserId(it) }
    }

    /**
     * True once the user has made an explicit consent decision (grant or deny).
     * Use this to decide whether to show the first-run consent dialog.
     */
    fun hasAnsweredConsent(context: Context): Boolean {
        // Either stored value, "granted" or "denied", counts as answered.
        return prefs(context).contains(KEY_CONSENT)
    }

    fun isConsentGranted(context: Context): Boolean {
        // A missing key or any value other than "granted" counts as not granted.
        return prefs(context).getString(KEY_CONSENT, null) == "granted"
    }

    fun grantConsent(context: Context) {
        prefs(context).edit().putString(KEY_CONSENT, "granted").apply()
        startFlushLoop()
    }

    fun denyConsent(context: Context) {
        prefs(context).edit().putString(KEY_CONSENT, "denied").apply()
        // Stopping the loop and clearing the queue stops events queued before the denial from being
        // sent.
        flushJob?.cancel()
        queue.clear()
    }

    fun track(context: Context, event: String, properties: Map<String, Any?> = emptyMap()) {
        // Events tracked without consent or without a session are dropped, not held for later.
        if (!isConsentGranted(context)) return
        val uid = userId ?: return
        queue.add(TelemetryRequest(event, properties, uid, BuildConfig.VERSION_NAME, System.currentTimeMillis()))
        // Restarts the loop if it never started or has ended, so a queued event is always followed
        // by a periodic flush.
        if (flushJob?.isActive != true) {
            startFlushLoop()
        }
    }

    // ── Typed event helpers ───────────────────────────────────────────

    fun trackExtractionStarted(context: Context, source: String) {
        track(context, "extraction_started", mapOf("source" to source))
    }

    fun trackExtractionSucceeded(context: Context, source: String, durationMs: Long, stopCount: Int) {
        // Truncate duration to a multiple of 100ms
        val roundedDuration = (durationMs / 100L) * 100L
        track(
            context,
            "extraction_succeeded",
            mapOf("source" to source, "duration_ms" to roundedDuration, "stop_count" to stopCount)
        )
    }

    fun trackExtractionFailed(context: Context, source: String, errorType: ExtractionErrorType) {
        track(context, "extraction_failed", mapOf("source" to source, "error_type" to errorType.value))
    }

    fun trackStopsImported(context: Context, count: Int, geocoded: Int, rejected: Int, duplicate: Int) {
        track(
            context,
            "stops_imported",
            mapOf("count" to count, "geocoded" to geocoded, "rejected" to rejected, "duplicate" to duplicate)
        )
    }

    fun trackGeocodingFailed(context: Context, count: Int) {
        track(context, "geocoding_failed", mapOf("count" to count))
    }

    fun trackRouteOptimizationFailed(context: Context, errorType: OptimizationErrorType) {
        track(context, "route_optimization_failed", mapOf("error_type" to errorType.value))
    }

    /**
     * Sends a user-initiated feedback message to the backend.
     * Requires telemetry consent and a non-null userId (hash of the raw
     * user ID). The raw ID never leaves the device.
     *
     * Result is delivered on the main thread so callers can update UI state
     * without extra dispatching.
     */
    fun sendFeedback(context: Context, message: String, category: String, onResult: (Boolean) -> Unit) {
        if (!isConsentGranted(context)) {
            onResult(false)
            return
        }
        // The return leaves sendFeedback, so the callback runs exactly once on this path.
        val uid = userId ?: run {
            onResult(false)
            return
        }
        scope.launch {
            val success = try {
                sendFeedbackViaAppwrite(message, category, uid)
            } catch (e: Throwable) {
                Log.e(TAG, "sendFeedback failed", e)
                false
            }
            withContext(Dispatchers.Main) { onResult(success) }
        }
    }

    // ── Appwrite Functions driver (feedback endpoint) ───────────────

    private suspend fun sendFeedbackViaAppwrite(message: String, category: String, hash: String): Boolean {
        val client = appwriteClient ?: return false
        val fnId = feedbackFunctionId ?: return false
        return try {
            val functions = Functions(client)
            val requestBody = buildFeedbackPayload(message, category, hash, BuildConfig.VERSION_NAME)
            val execution = functions.createExecution(
                functionId = fnId,
                body = requestBody,
                async = false,
                method = ExecutionMethod.POST,
                headers = mapOf("content-type" to "application/json")
            )
            // Only a 2xx status from the synchronous execution counts as success.
            execution.responseStatusCode in 200..299
        } catch (e: Exception) {
            Log.w(TAG, "sendFeedbackViaAppwrite failed: ${e.message}")
            false
        }
    }

    // ── Flush (telemetry driver dispatch) ─────────────────────────────

    private fun startFlushLoop() {
        // This guard keeps grantConsent and track from starting a second loop.
        if (flushJob?.isActive == true) return
        flushJob = scope.launch {
            while (isActive) {
                // The first flush runs one interval (60 s) after the loop starts, not right away.
                delay(FLUSH_INTERVAL_MS)
                flush()
            }
        }
    }

    fun flush() {
        scope.launch {
            // Drain and send each queued event via the configured backend.
            // A failed event is re-queued while the flush loop runs, and draining stops.
            while (queue.isNotEmpty()) {
                // Each flush() call starts its own drain, so two drains can run at once. poll()
                // can then return null after isNotEmpty() was true.
                val event = queue.poll() ?: break
                val success = flushEventViaAppwrite(event)
                if (!success) {
                    // The failed event goes to the tail, so it may be sent after newer events.
                    // Stopping here keeps the drain from retrying it in a tight loop.
                    if (flushJob?.isActive == true) queue.add(event)
                    break // backend is unhealthy — stop draining
                }
            }
        }
    }

    private suspend fun flushEventViaAppwrite(event: TelemetryRequest): Boolean {
        // Without initAppwrite this returns false, so flush re-queues the event and stops. Events
        // wait in the queue until a backend is configured.
        val client = appwriteClient ?: return false
        val fnId = telemetryFunctionId ?: return false
        return try {
            val functions = Functions(client)
            val requestBody = buildTelemetryPayload(event)
            val execution = functions.createExecution(
                functionId = fnId,
                body = requestBody,
                async = false,
                method = ExecutionMethod.POST,
                headers = mapOf("content-type" to "application/json")
            )
            execution.responseStatusCode in 200..299
        } catch (e: Exception) {
            Log.w(TAG, "telemetry Appwrite flush failed for event=${event.event}: ${e.message}")
            false
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────

    private fun hashUserId(userId: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(userId.toByteArray(Charsets.UTF_8))
        // The 32-byte digest becomes 64 hex characters; taking 16 keeps the first 8 bytes. The
        // same raw ID always yields the same 16-character value.
        return hashBytes.joinToString("") { "%02x".format(it) }.take(16)
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
