package cz.gartevik.johannes.domain.menu

/**
 * One entry of the menu. [state] marks whether the item is a foundation or still planned.
 * [description] is a short plain-language text of what the item does.
 */
data class JohannesMenuItem(
    val id: String,
    val section: MenuSection,
    val title: String,
    val originalShortcut: String?,
    val state: PortState = PortState.PLANNED,
    val description: String = "",
)
