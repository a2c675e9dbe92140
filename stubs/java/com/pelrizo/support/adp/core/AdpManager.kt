// Stand-in for the ad platform SDK: keeps when the app's main screen started.
package com.pelrizo.support.adp.core

object AdpManager {
    var runAppPretime = 0L
}
