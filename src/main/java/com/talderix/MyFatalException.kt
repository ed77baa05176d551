/*
 * RuntimeException whose message is state plus FirebaseLog device details, optionally with a
 * cause.
 */
package com.talderix

class MyFatalException : RuntimeException {
    constructor(state: String) : super("$state | ${FirebaseLog.getDeviceInfo()}")
    constructor(state: String, e: Throwable) : super("$state | ${FirebaseLog.getDeviceInfo()}", e)
}
