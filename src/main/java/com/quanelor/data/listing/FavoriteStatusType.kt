package com.quanelor.data.listing

/**
 * The list a favorite listing is kept in.
 */
enum class FavoriteStatusType {
    FAVORITE,
    SUGGESTED,
    REJECTED,
    POSSIBILITY
}
