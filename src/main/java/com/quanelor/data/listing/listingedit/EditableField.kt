/*
 * Declares an empty serializable type with no fields or behaviour.
 */
package com.quanelor.data.listing.listingedit

import java.io.Serializable

class EditableField : Serializable
