package com.example.network

/** A package read from GoFo text, before it joins the tour. */
data class ParsedStop(
    val originalNumber: Int?,
    val positionLabel: String?,
    val address: String,
    val recipient: String?,
    val trackingCode: String?,
)
