// Stand-in for io.appwrite.services.Functions of the Appwrite Android SDK, on the in-memory project
// of AppwriteStandIn.
package io.appwrite.services

import io.appwrite.AppwriteStandIn
import io.appwrite.Client
import io.appwrite.enums.ExecutionMethod
import io.appwrite.models.Execution

class Functions(private val client: Client) {
    suspend fun createExecution(
        functionId: String,
        body: String? = null,
        async: Boolean? = null,
        method: ExecutionMethod? = null,
        headers: Any? = null,
    ): Execution = AppwriteStandIn.execute(functionId, body.orEmpty())
}
