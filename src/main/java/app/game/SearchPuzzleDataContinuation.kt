package app.game
