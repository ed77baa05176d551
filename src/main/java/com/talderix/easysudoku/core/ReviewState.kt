package com.talderix.easysudoku.core

/** The review answer (notYet / accept / decline, pref "RevA") under the name the review dialogs use: [ConsentState]. */
typealias ReviewState = ConsentState
