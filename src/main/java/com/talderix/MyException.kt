/*
 * FirebaseLog subtype adding no behaviour; both constructors forward unchanged.
 */
package com.talderix

class MyException : FirebaseLog {
    constructor(state: String) : super(state)
    constructor(state: String, message: String) : super(state, message)
}
