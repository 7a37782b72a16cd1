// Stand-in for the models of the Appwrite Android SDK that the app reads.
package io.appwrite.models

data class Preferences<T>(val data: T)

data class User<T>(val id: String, val email: String, val name: String, val phone: String, val prefs: Preferences<T>)

data class Jwt(val jwt: String)

data class Token(val userId: String)

data class Session(val userId: String)

data class Execution(val responseStatusCode: Int, val responseBody: String)
