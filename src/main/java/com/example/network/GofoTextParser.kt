package com.example.network

/** Packages read from GoFo list text, with the blocks left out. */
data class GofoParseResult(val stops: List<ParsedStop>, val rejected: Int, val duplicate: Int)

/**
 * Reads GoFo list text: pasted, read from a screenshot or from the GoFo app's window.
 *
 * A package starts at a line that is its number (digits, optionally after `#` or `N°`) or after an
 * empty line, when it takes the next number from [startIndex]. Its tracking code is the line that
 * is one token of 8 or more letters and digits holding a digit. Of its other lines, a single one
 * is the address, else the first is the recipient and the rest the address. A block without an
 * address is rejected; one whose tracking code or number is in [takenNumbers]/[takenCodes] or
 * earlier in the text is a duplicate.
 */
object GofoTextParser {
    private val NUMBER_LINE = Regex("""(?:#|N°)?\s*(\d{1,7})""", RegexOption.IGNORE_CASE)
    private val TRACKING_LINE = Regex("""(?=.*\d)[A-Za-z0-9]{8,}""")

    fun parse(
        text: String,
        startIndex: Int,
        takenNumbers: Set<Int> = emptySet(),
        takenCodes: Set<String> = emptySet(),
    ): GofoParseResult {
        val blocks = mutableListOf<Pair<Int?, MutableList<String>>>()
        var open = false
        for (raw in text.lines()) {
            val line = raw.trim()
            val number = NUMBER_LINE.matchEntire(line)?.groupValues?.get(1)?.toInt()
            when {
                // An empty line ends a block, but not a number line that nothing follows yet.
                line.isEmpty() -> open = open && blocks.last().second.isEmpty() && blocks.last().first != null
                number != null -> blocks.add(number to mutableListOf<String>()).also { open = true }
                open -> blocks.last().second.add(line)
                else -> blocks.add(null to mutableListOf(line)).also { open = true }
            }
        }
        val numbers = takenNumbers.toMutableSet()
        val codes = takenCodes.toMutableSet()
        val stops = mutableListOf<ParsedStop>()
        var next = startIndex
        var rejected = 0
        var duplicate = 0
        for ((explicit, lines) in blocks) {
            val tracking = lines.firstOrNull { TRACKING_LINE.matches(it) }
            val others = lines.filter { it != tracking }
            if (others.isEmpty()) {
                rejected++
                continue
            }
            val number = explicit ?: next++
            if (number in numbers || (tracking != null && tracking in codes)) {
                duplicate++
                continue
            }
            numbers.add(number)
            tracking?.let(codes::add)
            stops.add(
                ParsedStop(
                    originalNumber = number,
                    positionLabel = null,
                    address = if (others.size == 1) others[0] else others.drop(1).joinToString(", "),
                    recipient = if (others.size == 1) null else others[0],
                    trackingCode = tracking,
                ),
            )
        }
        return GofoParseResult(stops, rejected, duplicate)
    }
}
