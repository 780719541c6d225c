package cz.gartevik.johannes

/**
 * Pokus o uložení do plné paměti (36 horoskopů).
 */
class MemoryFullException : IllegalStateException(
    "Paměť je plná (${RadixMemory.MAX_ITEMS} horoskopů). Nejdřív některý v Paměti smažte.",
)
