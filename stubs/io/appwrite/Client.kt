// Stand-in for io.appwrite.Client of the Appwrite Android SDK: keeps its settings; every Client
// talks to the one in-memory project of AppwriteStandIn.
package io.appwrite

import android.content.Context

class Client(val context: Context) {
    var endpoint = ""
        private set
    var project = ""
        private set

    fun setEndpoint(endpoint: String) = apply { this.endpoint = endpoint }
    fun setProject(project: String) = apply { this.project = project }
}
