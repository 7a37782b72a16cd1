// Stand-in for the enums of the Appwrite Android SDK that the app names.
package io.appwrite.enums

enum class OAuthProvider(val value: String) { GOOGLE("google") }

enum class ExecutionMethod(val value: String) { GET("GET"), POST("POST") }
