package com.example.data

/** The Appwrite account calls that AuthRepository makes. */
typealias AppwriteAccountService = io.appwrite.services.Account
