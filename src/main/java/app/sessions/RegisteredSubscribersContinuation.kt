/*
 * Suspend extension that forwards to getRegisteredSubscribers on FirebaseSessionsDependencies.
 */
package app.sessions

import com.google.firebase.sessions.api.FirebaseSessionsDependencies

internal suspend fun FirebaseSessionsDependencies.registeredSubscribers() =
    getRegisteredSubscribers()
