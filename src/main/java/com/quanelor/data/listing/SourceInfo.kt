/*
 * Serializable data class in which every field has a default, so SourceInfo() builds an empty
 * instance with default office, phone and compensation objects.
 */
package com.quanelor.data.listing

import java.io.Serializable
import java.util.Date

data class SourceInfo(
    val agencies: List<String> = emptyList(),
    val sourceText: String = "",
    val lastModifiedDate: Date? = null,
    val disclaimerText: String = "",
    val disclaimerLabelKey: String = "",
    val officeEmail: OfficeEmail = OfficeEmail(),
    val officePhone: OfficePhone = OfficePhone(),
    val compensation: Compensation = Compensation()
) : Serializable
