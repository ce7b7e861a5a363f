package com.alsavia.ui.contact

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.alsavia.R
import com.alsavia.ui.common.BaseAppCompatActivity

/**
 * Contact picker of the agent app. The chosen contact comes back in the ResultKey extras; when
 * CAN_SKIP_SELECTION is set, the user may go on without a contact (RESULT_OK with no extras).
 */
class ContactsActivity : BaseAppCompatActivity() {

    enum class IntentKey(val key: String) {
        CAN_SKIP_SELECTION("can_skip_selection")
    }

    enum class ResultKey(val key: String) {
        ID("id"),
        CELLULAR("cellular"),
        LANGUAGE("language")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.contacts_title)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        if (intent.getBooleanExtra(IntentKey.CAN_SKIP_SELECTION.key, false)) {
            val skipButton = Button(this)
            skipButton.setText(R.string.contacts_skip_selection)
            skipButton.setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
            content.addView(skipButton)
        }
        setContentView(content)
    }
}
