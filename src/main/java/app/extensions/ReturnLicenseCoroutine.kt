/*
 * Sends a licence return request through the progress API and suspends until the call finishes.
 */
package app.extensions

import app.reader.createProgressApi
import app.request.ReturnLicenseRequestBody

suspend fun returnLicenseCoroutine(request: ReturnLicenseRequestBody) {
    createProgressApi().returnLicense(request)
}
