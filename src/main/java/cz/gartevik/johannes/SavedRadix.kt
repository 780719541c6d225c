package cz.gartevik.johannes

import cz.gartevik.johannes.domain.radix.RadixRequest

/**
 * Uložený horoskop: identifikátor a zadání, ze kterého se horoskop spočítá.
 */
data class SavedRadix(val id: Long, val request: RadixRequest)
