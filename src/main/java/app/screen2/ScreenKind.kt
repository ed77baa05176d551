/*
 * Names five screen and dialog kinds, Null among them.
 */
package app.screen2

enum class ScreenKind {
    Null,
    SettingDialog,
    ClearedDialog,
    QuitDialog,
    LevelScreen,
}
