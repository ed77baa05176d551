/*
 * Plain exception with a state message and optional cause, without device details.
 */
package com.talderix

class MonetizeException : Exception {
    constructor(state: String) : super(state)
    constructor(state: String, e: Throwable) : super(state, e)
}
