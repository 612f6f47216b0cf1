package com.selvomex.isermon.interfaces

import com.selvomex.isermon.util.CommonUtilities

/**
 * Receives the body of a finished request, on the main thread, with the service it was sent for.
 */
interface OnWebResponse {
    fun onWebResponse(service: CommonUtilities.Services, response: String)
}
