/*
 * Draws the clickable header row of a lazy list that toggles a caller-owned `showDelivered` flag.
 * The label shows how many delivered groups there are, and the icon and its description follow the
 * flag's current value.
 */
package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.Stop

/**
 * Header row above the delivered stop groups; tapping it shows or hides them.
 */
class DeliveredHeaderItem(
    private val showDelivered: MutableState<Boolean>,
    private val deliveredGroups: List<List<Stop>>,
) {
    /**
     * Reading `showDelivered.value` in this body means each toggle recomposes the row, which swaps
     * the icon and its description.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // `clickable` comes before `padding`, so the tap area includes the 10dp top and 4dp bottom
        // padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showDelivered.value = !showDelivered.value }
                .padding(top = 10.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count is the number of groups, not stops: three groups of two stops each shows
            // 3. `weight(1f)` gives the text the width left beside the icon.
            Text(
                stringResource(R.string.stops_delivered_header, deliveredGroups.size),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 1.5.sp),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The description names the action a tap would take: hide while the groups are shown,
            // show while they are hidden.
            Icon(
                if (showDelivered.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = stringResource(
                    if (showDelivered.value) R.string.stops_delivered_hide else R.string.stops_delivered_show
                ),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
