package com.example.ui

/** Reference to the view model's tour optimization. */
fun optimizeTourneeAction(viewModel: GofoViewModel): () -> Unit = viewModel::optimizeTournee
