package com.quanelor.remotedatasource.listing

import com.quanelor.data.listing.Compensation
import com.quanelor.data.listing.OfficeEmail
import com.quanelor.data.listing.OfficePhone
import com.quanelor.data.listing.SourceInfo
import com.quanelor.remotedatasource.common.RemoteServiceUtil

class SourceInfoRemoteEntityMapper {

    /**
     * Builds a SourceInfo from one raw response map. aor, dt and dk are read with an empty string
     * as the fallback, and the dt value becomes the disclaimer text.
     */
    fun toSourceInfo(data: Map<String, Any?>): SourceInfo {
        val agencies = toAgencies(data)
        val sourceText = RemoteServiceUtil.getKeyValueAsString("aor", data, "")
        val lastModifiedDate = RemoteServiceUtil.getKeyValueAsDateTime("modts", data)
        val disclaimerText = RemoteServiceUtil.getKeyValueAsString("dt", data, "")
        val disclaimerLabelKey = RemoteServiceUtil.getKeyValueAsString("dk", data, "")
        val officeEmail = toOfficeEmail(data)
        val officePhone = toOfficePhone(data)
        val compensation = toCompensation(data)

        return SourceInfo(agencies, sourceText, lastModifiedDate, disclaimerText, disclaimerLabelKey, officeEmail, officePhone, compensation)
    }

    private fun toAgencies(data: Map<String, Any?>): List<String> = RemoteServiceUtil.getKeyValueAsStringsList("pb", data)

    /**
     * A present but non-string val or label makes the String? cast throw ClassCastException. A
     * null value becomes an empty string.
     */
    private fun toOfficeEmail(data: Map<String, Any?>) = if (data["officeEmail"] != null) { //If key is not present then a default entity is returned
        OfficeEmail(
            RemoteServiceUtil.getKeyValueAsMap("officeEmail", data)?.get("val") as String? ?: "",
            RemoteServiceUtil.getKeyValueAsMap("officeEmail", data)?.get("label") as String? ?: ""
        )
    } else OfficeEmail()

    private fun toOfficePhone(data: Map<String, Any?>) = if (data["officePhone"] != null) { //If key is not present then a default entity is returned
        OfficePhone(
            RemoteServiceUtil.getKeyValueAsMap("officePhone", data)?.get("val") as String? ?: "",
            RemoteServiceUtil.getKeyValueAsMap("officePhone", data)?.get("label") as String? ?: ""
        )
    } else OfficePhone()

    /**
     * compensationDisclaimer comes from the top-level map, not from inside compensation, and is
     * read only when compensation is non-null.
     */
    private fun toCompensation(data: Map<String, Any?>) = if (data["compensation"] != null) { //If key is not present then a default entity is returned
        Compensation(
            RemoteServiceUtil.getKeyValueAsMap("compensation", data)?.get("val") as String? ?: "",
            RemoteServiceUtil.getKeyValueAsMap("compensation", data)?.get("label") as String? ?: "",
            RemoteServiceUtil.getKeyValueAsString("compensationDisclaimer", data) ?: "",
        )
    } else Compensation()
}
