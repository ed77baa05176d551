package zenvadex

/** The game-services (sign-in) dialog under the name the renderer uses: [app.screen2.SignInScreen]. */
typealias GameServicesHolder = app.screen2.SignInScreen
