/*
 * An unchecked exception that carries only a message, since it extends RuntimeException.
 */
package com.talderix.sharedpref

class SharedPrefException(message: String) : RuntimeException(message)
