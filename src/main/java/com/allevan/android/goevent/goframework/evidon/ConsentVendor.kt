package com.allevan.android.goevent.goframework.evidon

/**
 * The third parties the user gives or refuses consent to; [id] is the vendor's number in the
 * consent records.
 */
enum class ConsentVendor(val id: Int) {
    /**
     * These ids are what the consent records store. Renumbering one would misread consents already
     * saved.
     */
    FIREBASE(1),
    PERMUTIVE(2),
    QUANTCAST(3),
    SEGMENT(4),
    CRASHLYTICS(5),
    CROWD_CONNECTED(6)
}
