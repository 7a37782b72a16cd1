/*
 * Shows a paste box whose text lives in caller-owned state, so the field and the button read and
 * write the same pasteText. Tapping the button sends the current text to the view model's
 * importPastedText along with a callback. That callback clears the text, collapses the section
 * through isPasteExpanded and shows a short toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.R

// Content of the expandable paste section: a text field for pasted data and a button that imports it.
@Composable
internal fun AnimatedVisibilityScope.ImportEditPasteContent(
    viewModel: GofoViewModel,
    context: Context,
    pasteText: MutableState<String>,
    isPasteExpanded: MutableState<Boolean>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = pasteText.value,
            onValueChange = { pasteText.value = it },
            label = { Text("Contenido copiado") },
            placeholder = { Text("Pega JSON aquí (con imágenes Base64...)") },
            modifier = Modifier.fillMaxWidth().height(120.dp),
            maxLines = 5,
        )
        Button(
            onClick = {
                viewModel.importPastedText(pasteText.value) {
                    // This callback runs only when the view model invokes it. Clearing the text
                    // here means the section starts empty when it is reopened.
                    pasteText.value = ""
                    isPasteExpanded.value = false
                    Toast.makeText(context, context.getString(R.string.paste_imported), Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier.align(Alignment.End),
        ) { Text("Guardar") }
    }
}
