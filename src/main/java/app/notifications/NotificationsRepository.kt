/*
 * Sends borrow, cancel and queue-reschedule requests through the API returned by
 * createProgressApi, and returns every outcome as a value instead of throwing. Each method takes
 * the same path. A 2xx status returns the parsed body. A failing status tries to parse the error
 * body with Gson into the same response type. Anything thrown becomes a result that carries only a
 * message. borrowContent and cancelReservation return Resource, while rescheduleQueue returns
 * RescheduleQueueResponse.
 */
package app.notifications

import app.model2.RescheduleQueueResponse
import app.reader.createProgressApi
import app.request.BorrowLicenseRequestBody
import app.request.CancelLicenseRequestBody
import app.request.RescheduleQueueLicenseRequestBody
import app.session.Resource
import com.google.gson.Gson

class NotificationsRepository {
    suspend fun borrowContent(
        libraryId : String,
        libraryGuid : String,
        userId : String,
        borrowGuid : String) : Resource<Any?> {
        return try {
            val response = createProgressApi().borrow(
                BorrowLicenseRequestBody(libraryId, libraryGuid, userId, borrowGuid)
            )
            // The check uses the raw OkHttp status, so any 2xx code counts as success even when
            // the body converts to null.
            if (response.raw().isSuccessful) {
                response.body() ?: Resource(message = "Empty response body")
            } else {
                // string() reads the error stream once; a null or empty result falls back to the
                // generic message.
                val errorBody = response.errorBody()?.string()
                if (errorBody.isNullOrEmpty()) {
                    Resource(message = "Unknown error")
                } else {
                    try {
                        // Gson only sees the raw Resource class, so the generic argument is not
                        // checked at runtime; text that is not valid JSON for that shape becomes
                        // the message unchanged.
                        Gson().fromJson(errorBody, Resource::class.java) as Resource<Any?>
                    } catch (e: Exception) {
                        Resource(message = errorBody)
                    }
                }
            }
        } catch (exception: Exception) {
            // Network, conversion and any other exceptions end up here; a fixed text stands in
            // when the exception has no message.
            exception.printStackTrace()
            Resource(message = exception.message ?: "Unexpected error")
        }
    }

    /**
     * Follows the same flow as borrowContent, but the request body carries no user id.
     */
    suspend fun cancelReservation(
        libraryId : String,
        libraryGuid : String,
        borrowGuid : String): Resource<Any?> {
        return  try {
            val response = createProgressApi().cancel(
                CancelLicenseRequestBody(libraryId, libraryGuid, borrowGuid)
            )
            if (response.raw().isSuccessful) {
                response.body() ?: Resource(message = "Empty response body")
            } else {
                val errorBody = response.errorBody()?.string()
                if (errorBody.isNullOrEmpty()) {
                    Resource(message = "Unknown error")
                } else {
                    try {
                        Gson().fromJson(errorBody, Resource::class.java) as Resource<Any?>
                    } catch (e: Exception) {
                        Resource(message = errorBody)
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            Resource(message = exception.message ?: "Unexpected error")
        }
    }

    /**
     * Follows the same flow again, except Gson parses error bodies straight into
     * RescheduleQueueResponse, so no cast is needed.
     */
    suspend fun rescheduleQueue(
        libraryId : String,
        libraryGuid : String,
        borrowGuid : String): RescheduleQueueResponse{
        return  try {
            val response = createProgressApi().rescheduleQueue(
                RescheduleQueueLicenseRequestBody(libraryId, libraryGuid, borrowGuid)
            )
            if (response.raw().isSuccessful) {
                // Every locally built failure here keeps the default status false; only the message
                // tells an empty body, an unparsed error body and an exception apart.
                response.body() ?: RescheduleQueueResponse(message = "Empty response body")
            } else {
                val errorBody = response.errorBody()?.string()
                if (errorBody.isNullOrEmpty()) {
                    RescheduleQueueResponse(message = "Unknown error")
                } else {
                    try {
                        Gson().fromJson(errorBody, RescheduleQueueResponse::class.java)
                    } catch (e: Exception) {
                        RescheduleQueueResponse(message = errorBody)
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            RescheduleQueueResponse(message = exception.message ?: "Unexpected error")
        }
    }

}
