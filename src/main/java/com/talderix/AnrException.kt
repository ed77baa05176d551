/*
 * Exception carrying the given state followed by FirebaseLog's device details.
 */
package com.talderix

class AnrException(state: String) : FirebaseLog(state)
