package cz.gartevik.johannes

/**
 * Pokus o uložení do plné paměti (36 horoskopů).
 */
class MemoryFullException : IllegalStateException(
    "Paměť je plná (36 horoskopů). Nejdřív některý v Paměti smažte.",
)
