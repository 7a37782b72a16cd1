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
    pasteTextDelegate: MutableState<String>,
    isPasteExpandedDelegate: MutableState<Boolean>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The text lives in the caller's MutableState, so it survives when this section collapses
        // and leaves composition.
        OutlinedTextField(
            value = pasteTextDelegate.value,
            onValueChange = { pasteTextDelegate.value = it },
            label = { Text("Contenido copiado") },
            placeholder = { Text("Pega JSON aquí (con imágenes Base64...)") },
            modifier = Modifier.fillMaxWidth().height(120.dp),
            maxLines = 5,
        )
        val pasteContext = context
        val pasteViewModel = viewModel
        Button(
            onClick = {
                pasteViewModel.importPastedText(pasteTextDelegate.value) {
                    // These resets run only when importPastedText invokes this callback; if it
                    // never does, the pasted text and the expanded state stay unchanged.
                    pasteTextDelegate.value = ""
                    // Collapsing the section hides this content, including the now-empty field.
                    isPasteExpandedDelegate.value = false
                    Toast.makeText(pasteContext, pasteContext.getString(R.string.paste_imported), Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier.align(Alignment.End),
        ) { Text("Guardar") }
    }
}
