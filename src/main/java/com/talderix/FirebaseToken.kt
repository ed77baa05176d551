/*
 * Extends FirebaseLog so the message also carries a token string with the app version, and keeps
 * that string in a property. The default constructor reads currentToken at construction time. A
 * blank state makes the token the entire state part.
 */
package com.talderix

import com.talderix.firebase.FirebaseIdService
import com.talderix.firebase.Logging

open class FirebaseToken : FirebaseLog {

    /**
     * The token text the exception was built with, such as currentToken's formatted string.
     */
    val token: String

    @JvmOverloads
    constructor(
        state: String = "",
        message: String = "")
    : this(state, currentToken, message)

    constructor(state: String,
                token: String,
                message: String)
    : super(
        state.trim().isEmpty().let { if (it) token else state + " | " + token },
        message
    ) {
        this@FirebaseToken.token = token
    }

    companion object {

        val currentToken: String
            get() = Logging.appVersion.let { formatToken("Current", it) }

        /**
         * Produces state + " Token=[" + id + "] ver." + version. When no context is available, the
         * id part reads "null".
         */
        fun formatToken(state: String, version: Int) = state + " Token=[" +
                Logging.infoProvider?.context?.let { FirebaseIdService.getToken(it) } +
                "] ver." + version

        // The names the callers use for formatToken and currentToken.
        fun compose(state: String, version: Int) = formatToken(state, version)
        fun decode(state: String, version: Int) = formatToken(state, version)
        fun tokenFor(state: String, version: Int) = formatToken(state, version)
        fun getToken() = currentToken
    }
}
