package com.quanelor.remotedatasource.getrequests.wrapper

/**
 * The signed-in user, as the requests need it: the board the user belongs to.
 */
data class CurrentUserInfo(val boardId: String)
