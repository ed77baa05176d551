/*
 * Which side SideLengthWidget's length fixes; texture ratio gives the other.
 */
package app.widget

enum class SizeMode {
    WIDTH,
    HEIGHT
}
