/*
 * FirebaseToken subtype that forwards state and message unchanged.
 */
package com.talderix

class FirebaseToken2(state: String, message: String)
    : FirebaseToken(state, message)
