// Stand-in for the maker's third-party sign-in library: keeps its app id and secret.
package com.pelrizo.support.thirdauth

class ThirdAuthConfig(val appId: String, val appSecret: String)

object ThirdAuth {
    var config: ThirdAuthConfig? = null
        private set

    fun init(config: ThirdAuthConfig) {
        this.config = config
    }
}
