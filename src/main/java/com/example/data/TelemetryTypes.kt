/*
 * Holds the error codes that telemetry sends as strings and builds the JSON bodies for event and
 * feedback executions. The "type" field tells the two bodies apart. The feedback body puts its
 * hash argument under user_id.
 */
package com.example.data

import com.example.network.TelemetryRequest
import org.json.JSONObject

/**
 * The lowercase value, not the enum name, is the text that goes out.
 */
enum class ExtractionErrorType(val value: String) {
    NO_STOPS_FOUND("no_stops_found"),
    BACKEND_ERROR("backend_error"),
}

enum class OptimizationErrorType(val value: String) {
    INVALID_DEPARTURE("invalid_departure"),
}

/** Body of a gofo-events execution for one telemetry event. */
fun buildTelemetryPayload(event: TelemetryRequest): String = JSONObject()
    .put("type", "event")
    .put("event", event.event)
    .put("properties", JSONObject(event.properties))
    .put("user_id", event.userId)
    .put("app_version", event.appVersion)
    .put("timestamp", event.timestamp)
    .toString()

/** Body of a feedback execution. */
fun buildFeedbackPayload(message: String, category: String, hash: String, version: String): String = JSONObject()
    .put("type", "feedback")
    .put("message", message)
    .put("category", category)
    .put("user_id", hash)
    .put("app_version", version)
    .toString()
