package com.example.data

/** One package of the tour. */
data class Stop(
    val number: Int,
    val recipient: String,
    val address: String,
    val trackingCode: String,
    val city: String = "",
    val originalNumber: Int = number,
    val positionLabel: String? = null,
    val delivered: Boolean = false,
    val latitude: Double? = null,
    val longitude: Double? = null,
)

/** The city is the second comma-separated part of the address, e.g. "3 rue X, Lyon" gives "Lyon". */
fun cityOf(address: String): String = address.split(",").getOrNull(1)?.trim() ?: ""
