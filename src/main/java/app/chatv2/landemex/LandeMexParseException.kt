package app.chatv2.landemex

/** A LandeMex frame or payload that lacks a field it must have. */
class LandeMexParseException(message: String) : RuntimeException(message)
