package com.example.accessibility

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.example.network.GofoTextParser
import com.example.network.ParsedStop
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Reads the GoFo courier app's package list while a scrape is pending. */
class GofoScraperService : AccessibilityService() {

    public override fun onServiceConnected() {
        _isActive.value = true
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        rootInActiveWindow?.let(::readWindow)
    }

    override fun onInterrupt() = Unit

    override fun onDestroy() {
        _isActive.value = false
        super.onDestroy()
    }

    /** Reads one window of the GoFo app: its texts, in screen order, through the GoFo text parser. */
    fun readWindow(root: AccessibilityNodeInfo) {
        if (!isScrapePending.value || root.packageName?.toString() != GOFO_PACKAGE) return
        val lines = mutableListOf<String>()
        collectText(root, lines)
        val read = packages.value
        val found = GofoTextParser.parse(
            lines.joinToString("\n"),
            startIndex = read.size + 1,
            takenNumbers = read.mapNotNull { it.originalNumber }.toSet(),
            takenCodes = read.mapNotNull { it.trackingCode }.toSet(),
        ).stops
        if (found.isNotEmpty()) packages.value = read + found
    }

    private fun collectText(node: AccessibilityNodeInfo, lines: MutableList<String>) {
        node.text?.toString()?.takeIf { it.isNotBlank() }?.let(lines::add)
        for (i in 0 until node.childCount) node.getChild(i)?.let { collectText(it, lines) }
    }

    companion object {
        const val GOFO_PACKAGE = "com.cps.courier.android"

        private val _isActive = MutableStateFlow(false)
        /** True while the system holds the service connected. */
        val isActive: StateFlow<Boolean> = _isActive

        /** True from the start of a scrape until its packages are handed on. */
        val isScrapePending = MutableStateFlow(false)

        /** The distinct packages read during the pending scrape. */
        val packages = MutableStateFlow<List<ParsedStop>>(emptyList())
    }
}
