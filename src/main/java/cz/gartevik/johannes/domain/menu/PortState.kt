package cz.gartevik.johannes.domain.menu

/** Whether the underlying engine already exists or is still to be ported. */
enum class PortState {
    /** Backed by an already-ported engine. */
    FOUNDATION,
    /** Declared in the menu but not ported yet. */
    PLANNED,
}
