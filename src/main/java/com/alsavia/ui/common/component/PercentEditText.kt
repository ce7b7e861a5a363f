package com.alsavia.ui.common.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.math.BigDecimal

/**
 * A field holding a percentage as a decimal number; text that is not a number reads as 0.
 */
class PercentEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var value: BigDecimal
        get() = text?.toString()?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        set(value) {
            setText(value.stripTrailingZeros().toPlainString())
        }
}
