package app.content

import app.content.model.ContentModel

/**
 * The new-release flag BookViewHolder reads for its "new" badge. ContentModel (the server's JSON,
 * parcelled field by field) carries no such field, so no payload is flagged and the badge stays
 * hidden until the server's field is known.
 */
val ContentModel.isNewRelease: Boolean? get() = null
