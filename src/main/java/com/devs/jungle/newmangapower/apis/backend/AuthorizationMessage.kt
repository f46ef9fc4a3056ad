/*
 * Holds the reply to ServerApi's authorization call: a result code, optional texts and three
 * numbers.
 */
package com.devs.jungle.newmangapower.apis.backend

data class AuthorizationMessage(val code: ApiResponseCode, val url: String?, val image: String?, val message: String?, val creation: Long, val validity: Int, val version: Int)
