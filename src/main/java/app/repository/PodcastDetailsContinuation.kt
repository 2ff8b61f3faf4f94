/*
 * Gives AudiobookDetailsCache.loadDetails a podcast-details name as a suspend extension.
 */
package app.repository

import app.audiobook.AudiobookDetailsCache

suspend fun AudiobookDetailsCache.getPodcastDetails(contentId: String) = loadDetails(contentId)
