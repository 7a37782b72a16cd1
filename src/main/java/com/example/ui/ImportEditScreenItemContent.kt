/*
 * Draws one stop as a bordered card inside a lazy list: a badge on the left, the stop's address,
 * recipient and tracking code in the middle, and edit and delete buttons on the right. The class
 * is built once with the whole stop list and two shared state holders, then invoked for each item
 * with that item's index. It never reads the two state holders itself; it only hands them to the
 * click actions together with the stop the row shows.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.Stop

// Renders one stop card in the import edit list, with edit and delete actions.
internal class ImportEditScreenItemContent(
    private val stops: List<Stop>,
    private val editingStop: MutableState<Stop?>,
    private val deletingStop: MutableState<Stop?>
) {
    /**
     * The index must lie within the bounds of stops, or the lookup below throws
     * IndexOutOfBoundsException, so the list passed in must be the same one that sizes the lazy
     * list.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The stop is looked up at each composition, so a changed entry at the same index shows
        // its new values.
        val stop = stops[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            Row(
                modifier = Modifier
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge content comes from ImportEditStopContent for this stop, inside a
                // rounded, outlined surface.
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
                ) {
                    ImportEditStopContent(stop = stop).Content()
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives this column whatever width the row has left after the badge,
                // the spacer and the buttons, so long text shrinks to fit and never pushes the
                // buttons out of the card.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The address is capped at two lines and ends in an ellipsis, while the two
                    // texts below have no line limit and may wrap.
                    Text(
                        text = stop.address,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = stringResource(R.string.package_recipient, stop.recipient),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(Modifier.height(1.dp))
                    // The extra 0.8 alpha makes the tracking code fainter than the recipient line,
                    // which uses the same base colour.
                    Text(
                        text = stringResource(R.string.package_tracking, stop.trackingCode),
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // remember(stop) keeps the same handler across recompositions while the stop
                    // stays equal and builds a new one when a different stop lands in this row.
                    IconButton(onClick = remember(stop) { StopEditAction(stop, editingStop) }) {
                        StopEditIcon()
                    }
                    // The delete handler follows the same rule, but is bound to deletingStop
                    // instead of editingStop.
                    IconButton(onClick = remember(stop) { StopDeleteAction(stop, deletingStop) }) {
                        StopDeleteIcon()
                    }
                }
            }
        }
    }
}
