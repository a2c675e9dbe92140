package com.pelrizo.a.event

/** Sets the alpha of the game screen's overlay container. */
class BottomAdEvent(val alpha: Float)

/** The app came back to the foreground. */
class ForegroundEvent

enum class MsgType(val type: String) {
    DNS("dns"),
    DEFAULT("default")
}

/** Opens the browse screen from the game. */
class OpenScreenEvent

/** Data handed on to the JS side. */
class RefreshEvent(val data: String?)

/** A message for the server. */
class ServerMsgEvent(val msgType: MsgType, val message: String?)
