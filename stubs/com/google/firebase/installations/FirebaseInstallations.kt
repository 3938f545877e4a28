// Stand-in for FirebaseInstallations (an AAR, minified; the service is not rebuilt): d() gives a random installation id once.
package com.google.firebase.installations

import java.util.UUID

class FirebaseInstallations {
    @JvmField var id: String? = null

    companion object {
        @JvmStatic
        fun d(installations: FirebaseInstallations) {
            // Real Firebase installation ids are not UUIDs.
            if (installations.id == null) installations.id = UUID.randomUUID().toString()
        }
    }
}
