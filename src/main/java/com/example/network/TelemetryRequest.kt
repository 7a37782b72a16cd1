package com.example.network

/** One queued telemetry event; userId is the hashed user id. */
data class TelemetryRequest(
    val event: String,
    val properties: Map<String, Any?>,
    val userId: String,
    val appVersion: String,
    val timestamp: Long,
)
