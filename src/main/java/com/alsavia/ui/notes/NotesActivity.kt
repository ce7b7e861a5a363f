/*
 * Reads the view mode, the listing and the contact id from the intent and builds the whole layout
 * in code: a toolbar, the listing's address, the note list, an input field and an add button. The
 * first fetch and each added note both go through load. load runs the request on lifecycleScope
 * and redraws the list from the notes in the response. On failure it shows an error dialog and
 * leaves the list as it was.
 */
package com.alsavia.ui.notes

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.alsavia.R
import com.alsavia.ui.common.BaseAppCompatActivity
import com.alsavia.ui.utils.dialog.ErrorDialogs
import com.quanelor.data.address.AddressFormatter
import com.quanelor.data.listing.ListingSummary
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.notes.AddNoteRequest
import com.quanelor.remotedatasource.notes.GetNotesRequest
import com.quanelor.remotedatasource.notes.NotesRemoteEntity
import com.quanelor.remotedatasource.notes.NotesService
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * The notes (free app) or conversations (agent app) of a contact about a listing, kept by the
 * listings service: the list, and a field to add one.
 */
class NotesActivity : BaseAppCompatActivity() {
    /**
     * Extra names that callers put in the launching intent.
     */
    enum class IntentKey(val key: String) {
        CONTACT_ID("contactId"),
        LISTING("listing"),
        VIEWMODE("viewMode"),
    }

    enum class ViewMode {
        NOTES_LIST,
        CONVERSATIONS_LIST,
    }

    /**
     * Built on first use, which is the first load at the end of onCreate.
     */
    private val service by lazy { KoinJavaComponent.get(ServiceFactory::class.java).create(NotesService::class.java) }
    private lateinit var notesLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, falls back to NOTES_LIST. Here the mode only
        // picks the title.
        val viewMode = intent.getSerializableExtra(IntentKey.VIEWMODE.key) as? ViewMode ?: ViewMode.NOTES_LIST
        // A hard cast: an intent without the listing extra makes onCreate throw.
        val listing = intent.getSerializableExtra(IntentKey.LISTING.key) as ListingSummary
        // This may be null, and it is passed on unchanged to both requests.
        val contactId = intent.getStringExtra(IntentKey.CONTACT_ID.key)

        title = getString(
            if (viewMode == ViewMode.CONVERSATIONS_LIST) R.string.notes_title_conversations else R.string.notes_title_notes
        )
        val padding = resources.getDimensionPixelSize(R.dimen.notes_padding)
        notesLayout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The id lets the framework save and restore the typed text when the activity is
        // recreated, since views without an id keep no state.
        val noteEditText = EditText(this).apply { id = R.id.notesEditText; setHint(R.string.notes_hint) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(Toolbar(context).apply { id = R.id.toolbar })
            addView(TextView(context).apply { text = AddressFormatter(listing.address).toAddressWithoutPostalCodeString() })
            addView(notesLayout)
            addView(noteEditText)
            addView(Button(context).apply {
                id = R.id.notesAddButton
                setText(R.string.notes_add)
                setOnClickListener {
                    val text = noteEditText.text.toString()
                    // Blank input sends nothing. The field is cleared before the request starts.
                    if (text.isNotBlank()) {
                        noteEditText.text.clear()
                        // The add call also returns a NotesRemoteEntity, so its notes redraw the
                        // list.
                        load { service.addNote(AddNoteRequest(AddNoteRequest.Parameters(contactId, listing.id, text))) }
                    }
                }
            })
        })
        load { service.getNotes(GetNotesRequest(GetNotesRequest.Parameters(contactId, listing.id))) }
    }

    private fun load(request: suspend () -> NotesRemoteEntity) {
        lifecycleScope.launch {
            val notes = try {
                // A response with null notes becomes an empty list, which clears the shown list.
                request().notes.orEmpty()
            } catch (e: Exception) {
                // Returns from the coroutine only, after showing the dialog, so the list is not
                // touched.
                return@launch ErrorDialogs.showErrorDialog(e)
            }
            // Clearing first keeps the notes from being listed twice. If two loads overlap, the
            // one that finishes last decides what is shown.
            notesLayout.removeAllViews()
            notes.forEach { note -> notesLayout.addView(TextView(this@NotesActivity).apply { text = note.text }) }
        }
    }
}
