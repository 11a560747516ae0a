/*
 * Data class holding web registration values; every field except livewaveToken is nullable.
 */
package net.pelvevik.androidcolocator.registration

import java.util.Date

data class PTWebRegData(val qrCode: String?,
                        val attendeeId: String?,
                        val livewaveToken: Int,
                        val jwtToken: String?,
                        val jwtTokenExpiresOn: Date?)
