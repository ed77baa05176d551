/*
 * Something that can be switched and asked whether it is on.
 */
package app.game

interface Toggleable {

    fun toggle()

    fun isEnabled(): Boolean
}
