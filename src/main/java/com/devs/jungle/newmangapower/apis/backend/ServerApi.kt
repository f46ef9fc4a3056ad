package com.devs.jungle.newmangapower.apis.backend

import h.y.e_2
import h.y.q

interface ServerApi {

    companion object {
        /**
         * Base address for requests. Only this class can reassign it, and other code can only read
         * it.
         */
        var baseUrl = "https://app-server.example/"
            private set
    }

    @e_2("/api/authorization")
    fun fetchAuthorization(@q("code") id: String, @q("lang") lang: String,
                           @q("version") version: Int, @q("id") androidId: String): h.b_2<AuthorizationMessage>
}
