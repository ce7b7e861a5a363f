/*
 * Retrofit POST endpoints for reading and adding notes. Each body wraps its parameters under the
 * endpoint's own name, and both calls answer with the notes.
 */
package com.quanelor.remotedatasource.notes

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The notes of a contact about a listing in the listings service, oldest first.
 */
interface NotesService {

    @POST("getNotes")
    suspend fun getNotes(@Body request: GetNotesRequest): NotesRemoteEntity

    @POST("addNote")
    suspend fun addNote(@Body request: AddNoteRequest): NotesRemoteEntity
}

class GetNotesRequest(val getNotes: Parameters) {
    /**
     * contactId may be null; listingId is required.
     */
    class Parameters(val contactId: String?, val listingId: String)
}

class AddNoteRequest(val addNote: Parameters) {
    class Parameters(val contactId: String?, val listingId: String, val text: String)
}

/**
 * Both the list and each text may be null, so readers must handle both.
 */
class NotesRemoteEntity(val notes: List<NoteRemoteEntity>?) {
    class NoteRemoteEntity(val text: String?)
}
