package com.talderix.easysudoku.sound

/** The sound effects under the short name the game views use: [app.sound.SoundEffect]. */
typealias Se = app.sound.SoundEffect
