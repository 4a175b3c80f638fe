/*
 * Pairs a user's list of dynamic entries with that user's profile data.
 */
package com.garmeto.http.entity

data class UserDynamicData(val dynamic: List<DynamicData>, val user: DynamicUserData)
