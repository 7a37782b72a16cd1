/*
 * Decides whether the system's enabled accessibility services setting names this app's
 * GofoScraperService, comparing parsed component names rather than raw text.
 */
package com.example.accessibility

import android.content.ComponentName

object AccessibilityServiceState {
    /** Whether Settings' enabled_accessibility_services list holds this app's GofoScraperService. */
    fun isEnabledSetting(setting: String?, packageName: String): Boolean {
        val service = ComponentName(packageName, GofoScraperService::class.java.name)
        return setting.orEmpty().split(':').any { ComponentName.unflattenFromString(it) == service }
    }
}
