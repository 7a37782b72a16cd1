// Stand-in for io.appwrite.ID of the Appwrite Android SDK.
package io.appwrite

import java.util.UUID

object ID {
    fun unique(): String = UUID.randomUUID().toString().replace("-", "").take(20)
}
