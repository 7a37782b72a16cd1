/*
 * Renders, inside a lazy list item, a full-width import button whose color, icon, label and click
 * action follow three inputs: whether the scraper is ready, whether a scrape is pending, and how
 * many items the scrape has counted. Readiness comes from the service's active flow or the secure
 * settings string. The pending state and the count come from GofoViewModel flows. A click opens
 * accessibility settings, asks the view model to stop and import, or starts a scrape whose
 * callback brings the courier app forward.
 */
package com.example.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.accessibility.AccessibilityServiceState
import com.example.accessibility.GofoScraperService

@Composable
internal fun LazyItemScope.ImportEditItem(
    context: Context,
    viewModel: GofoViewModel,
) {
    val scraperActive by GofoScraperService.isActive.collectAsState()
    // This value is read during composition and is not observed, so enabling the service in
    // settings is seen only when something else recomposes this item.
    val enabledServices = Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services")
    val serviceEnabled = AccessibilityServiceState.isEnabledSetting(enabledServices, context.packageName)
    // The scraper counts as ready when it is running or enabled in the accessibility settings
    val scraperReady = scraperActive || serviceEnabled
    val isScrapePending by viewModel.isScrapePending.collectAsState()
    val scrapeCount by viewModel.scrapeCount.collectAsState()
    // Pending with a count of 3 gives true, so the click forces an import. Pending with a count of
    // 0 gives false, so the button shows a spinner and a click does nothing.
    val canForceImport = isScrapePending && scrapeCount > 0

    // The container is dimmed to half alpha only while a scrape is pending and nothing is counted
    // yet; the other two branches give the same full primary color.
    Button(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .testTag("btn_import_gofo"),
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (canForceImport) MaterialTheme.colorScheme.primary
            else if (isScrapePending) MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
            else MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        ),
        onClick = {
            if (!scraperReady) {
                // Readiness is checked first, so no scrape or import starts before the service can
                // run; the return stops the later branches from running in the same click.
                context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                return@Button
            }
            if (canForceImport) {
                // Orders were already found -> stop scraping and import them
                viewModel.stopScrapeAndImport()
                return@Button
            }
            if (!isScrapePending) {
                // This branch runs only when the scraper is ready and no scrape is pending; the
                // lambda is handed to the view model rather than run here.
                viewModel.importFromGofoScraper {
                    // Bring the GoFo courier app to the foreground
                    try {
                        val intent = Intent().apply {
                            component = ComponentName(
                                GofoScraperService.GOFO_PACKAGE,
                                "com.cps.courier.android.MainActivity"
                            )
                            // NEW_TASK lets a non-activity context start it, and REORDER_TO_FRONT
                            // brings an existing instance forward instead of stacking a new one.
                            addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            )
                        }
                        context.startActivity(intent)
                    } catch (_: Exception) {
                        // If the explicit component cannot be started, the app's launcher intent
                        // is used instead; a null result, as for a package that is not installed,
                        // starts nothing.
                        val launch = context.packageManager.getLaunchIntentForPackage(GofoScraperService.GOFO_PACKAGE)
                        launch?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)?.let { context.startActivity(it) }
                    }
                }
            }
        },
    ) {
        // The spinner shows in the same state that dims the button; once the count is above zero,
        // the icon returns beside the force label.
        if (isScrapePending && !canForceImport) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(Icons.Filled.PhoneAndroid, contentDescription = null)
        }
        Spacer(Modifier.width(8.dp))
        Text(
            when {
                // The count fills the format argument of the force label, so 3 counted orders show
                // the number 3.
                canForceImport -> stringResource(R.string.import_force_now, scrapeCount)
                isScrapePending -> stringResource(R.string.import_reading)
                scraperReady -> stringResource(R.string.import_from_gofo)
                else -> stringResource(R.string.import_enable_gofo)
            },
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold
        )
    }

    // ── Setup hint (only when not enabled) ──
    if (!scraperReady) {
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(R.string.import_accessibility_hint),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
