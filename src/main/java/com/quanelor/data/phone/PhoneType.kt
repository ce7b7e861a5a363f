package com.quanelor.data.phone

/**
 * Kinds of phone number. Two instances of the same kind are equal.
 */
sealed class PhoneType {
    class Cellular : PhoneType()

    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass

    override fun hashCode(): Int = javaClass.hashCode()
}
