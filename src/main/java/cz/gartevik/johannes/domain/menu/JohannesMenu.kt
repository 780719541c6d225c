/*
 * Defines the application's whole menu as one fixed, ordered list of entries, each with an
 * identifier, section, Czech title, optional shortcut label, port state and Czech description. The
 * entries are built through a private factory that fills in a default port state, so only entries
 * that say otherwise are marked as foundation work. Callers read the full list directly or ask for
 * one section's entries, and both views keep the order in which entries are written here. Nothing
 * is computed at run time beyond building the list once and filtering it, so the menu's content
 * and order come entirely from this declaration.
 */
package cz.gartevik.johannes.domain.menu

/**
 * As a Kotlin object this is a single shared instance whose list is built once, on first access,
 * and then reused by every caller; there is no way to add or remove entries at run time.
 */
object JohannesMenu {
    /**
     * Declaration order is menu order: entries are grouped here as settings, then calculations,
     * then outputs, and itemsFor hands them back in that same order, so moving a line moves the
     * entry on screen. The list is read-only, and nothing here checks that ids, titles or
     * shortcuts are unique, so a repeated id or key label would simply appear twice. Shortcuts are
     * plain display strings such as "F2", "Mezerník" or "Alt+0"; they are not parsed or bound to
     * keys here, and null means the entry shows no shortcut, as for the text browser and report
     * printing entries. An entry that passes no state gets PLANNED from item, which is why the
     * lines without PortState.FOUNDATION must name description explicitly.
     */
    val items: List<JohannesMenuItem> = listOf(
        item("chart-settings", MenuSection.SETTINGS, "Nastavení horoskopu", "F2", PortState.FOUNDATION, "Systém domů, zodiak, bod vlevo v kole a další základní parametry výpočtu."),
        item("time-calendar", MenuSection.SETTINGS, "Čas a kalendář", "F3", PortState.FOUNDATION, "Časové pásmo, letní čas a kalendář (smíšený, gregoriánský, juliánský) pro zadávaná data."),
        item("planet-aspect-orbs", MenuSection.SETTINGS, "Planetární a aspektární orbisy", "F4", PortState.FOUNDATION, "Orbisy aspektů — jeden aspektární, nebo planetární (Slunce 8°, ostatní 5°); sady pro základní, odvozený a vzájemný horoskop."),
        item("harmonic-orbs", MenuSection.SETTINGS, "Harmonické orbisy", "F5", PortState.FOUNDATION, "Orbisy pro harmonické výpočty a jejich přehled."),
        item("chart-display", MenuSection.SETTINGS, "Zobrazení horoskopu", "F6", PortState.FOUNDATION, "Které prvky a vrstvy se kreslí do kola horoskopu."),
        item("aspect-display", MenuSection.SETTINGS, "Zobrazení aspektů", "F7", PortState.FOUNDATION, "Které aspekty a jakými čarami se kreslí do kola (vzájemné, vnitřní, vnější)."),
        item("printing", MenuSection.SETTINGS, "Nastavení tisku", "F8", description = "Volba a konfigurace textové tiskárny DOSu."),
        item("database-filter", MenuSection.SETTINGS, "Filtrace databáze", "F9", description = "Filtr databáze osob podle data, zodiaku, domů, deklinace a aspektů."),
        item("swap-rings", MenuSection.SETTINGS, "Vnější a vnitřní horoskop", "Mezerník", PortState.FOUNDATION, "Prohodí základní (vnitřní) a odvozený (vnější) kruh v kole; bez odvozeného horoskopu nemá účinek."),
        item("clear-derived", MenuSection.SETTINGS, "Smazat odvozený horoskop", "M", PortState.FOUNDATION, "Odstraní odvozený horoskop a s ním stav tranzitu, revoluce nebo synastrie."),

        item("radix", MenuSection.CALCULATIONS, "Radix", "X", PortState.FOUNDATION, "Zadání osoby, místa, data a času; spočítá nový základní horoskop a překreslí kolo."),
        item("derived-chart", MenuSection.CALCULATIONS, "Další horoskop", "T", PortState.FOUNDATION, "Druhý horoskop nad radixem — tranzit, sekundární, terciární, profekce, solár, lunár, primární."),
        item("revolutions", MenuSection.CALCULATIONS, "Revoluce", "R", PortState.FOUNDATION, "Návraty planety na zvolenou pozici — normální, parciální, solilunární, ingresy a další."),
        item("revolutions-select", MenuSection.CALCULATIONS, "Revoluce - výběr", "V", PortState.FOUNDATION, "Výběr okamžiku ze spočítaného seznamu revolucí a sestavení odvozeného horoskopu."),
        item("synastry", MenuSection.CALCULATIONS, "Synastrie", "S", PortState.FOUNDATION, "Druhý radix jako odvozený horoskop; vzájemné výstupy pak porovnávají oba."),
        item("prediction", MenuSection.CALCULATIONS, "Predikce", "P", PortState.FOUNDATION, "Okamžiky zadaného úhlu mezi dvěma prvky v časovém intervalu, s optimalizací kroku."),
        item("primary-directions", MenuSection.CALCULATIONS, "Primární direkce", "D", PortState.FOUNDATION, "Direkce podle zvoleného klíče (Ptolemaiův, Naibodův, sluneční, volitelný) v rozsahu let."),
        item("rectification", MenuSection.CALCULATIONS, "Rektifikace", "U", description = "Hledání a ověření času narození podle událostí a primárních direkcí."),
        item("harmonic-development", MenuSection.CALCULATIONS, "Rozvoje harmonických", "H", PortState.FOUNDATION, "Zvolená harmonie, orbisy a časový posun; výsledkem je přehled harmonických."),
        item("functions", MenuSection.CALCULATIONS, "Funkce", "F", description = "Dávkový výpočet podle vzorce ze souboru .FNC pro zvolené prvky a období."),
        item("radix-to-memory", MenuSection.CALCULATIONS, "Základní horoskop do paměti", "A", PortState.FOUNDATION, "Uloží základní horoskop do jednoho z 36 slotů paměti."),
        item("derived-to-memory", MenuSection.CALCULATIONS, "Odvozený horoskop do paměti", "B", PortState.FOUNDATION, "Uloží spočítaný odvozený horoskop do paměti."),
        item("derived-as-radix", MenuSection.CALCULATIONS, "Odvozený horoskop na radix", "C", PortState.FOUNDATION, "Přepočítá odvozený horoskop na samostatný základní radix."),
        item("memory-as-radix", MenuSection.CALCULATIONS, "Paměť na radix", "L", PortState.FOUNDATION, "Vybere záznam z paměti a znovu ho spočítá jako radix."),
        item("memory-to-radix", MenuSection.CALCULATIONS, "Paměť do základního", "Z", PortState.FOUNDATION, "Vybere položku paměti jako základní (vnitřní) horoskop."),
        item("memory-to-derived", MenuSection.CALCULATIONS, "Paměť do odvozeného", "O", PortState.FOUNDATION, "Vybere položku paměti jako odvozený (vnější) horoskop."),
        item("memory-browser", MenuSection.CALCULATIONS, "Prohlížení pamětí", "E", PortState.FOUNDATION, "Vypíše obsah paměti a označí aktuální základní a odvozenou položku."),

        item("input-elements-radix", MenuSection.OUTPUTS, "Vstup a elementy - základní", "Alt+0", PortState.FOUNDATION, "Vstupní údaje horoskopu a rozložení prvků v živlech, kvalitách, trojicích a křížích."),
        item("input-elements-derived", MenuSection.OUTPUTS, "Vstup a elementy - odvozený", "Alt+1", PortState.FOUNDATION, "Vstupní údaje a rozložení prvků odvozeného horoskopu."),
        item("data-radix", MenuSection.OUTPUTS, "Údaje - základní", "Alt+2", PortState.FOUNDATION, "Tabulka prvků: znamení, dům, rychlost, ekliptikální a rovníkové souřadnice, azimut, zenitová vzdálenost."),
        item("data-derived", MenuSection.OUTPUTS, "Údaje - odvozený", "Alt+3", PortState.FOUNDATION, "Tabulka prvků odvozeného horoskopu."),
        item("houses-rulers-radix", MenuSection.OUTPUTS, "Domy a vládce - základní", "Alt+4", PortState.FOUNDATION, "Hroty domů, jejich znamení a vládci; prvky v domech."),
        item("houses-rulers-derived", MenuSection.OUTPUTS, "Domy a vládce - odvozený", "Alt+5", PortState.FOUNDATION, "Domy a vládci odvozeného horoskopu."),
        item("aspects-radix", MenuSection.OUTPUTS, "Aspekty - základní", "Alt+6", PortState.FOUNDATION, "Aspekty mezi prvky základního horoskopu podle nastavených orbisů, včetně zrcadlových dvojic."),
        item("aspects-derived", MenuSection.OUTPUTS, "Aspekty - odvozený", "Alt+7", PortState.FOUNDATION, "Aspekty uvnitř odvozeného horoskopu."),
        item("aspects-between", MenuSection.OUTPUTS, "Aspekty - odvozený a základní", "Alt+8", PortState.FOUNDATION, "Vzájemné aspekty mezi odvozeným a základním horoskopem."),
        item("angles-radix", MenuSection.OUTPUTS, "Úhly - základní", "Alt+9", PortState.FOUNDATION, "Úhlové vzdálenosti mezi prvky základního horoskopu."),
        item("angles-derived", MenuSection.OUTPUTS, "Úhly - odvozený", "Alt+A", PortState.FOUNDATION, "Úhlové vzdálenosti uvnitř odvozeného horoskopu."),
        item("angles-between", MenuSection.OUTPUTS, "Úhly - odvozený a základní", "Alt+B", PortState.FOUNDATION, "Vzájemné úhlové vzdálenosti mezi oběma horoskopy."),
        item("harmonics-radix", MenuSection.OUTPUTS, "Harmonické - základní", "Alt+C", PortState.FOUNDATION, "Harmonické základního horoskopu."),
        item("harmonics-derived", MenuSection.OUTPUTS, "Harmonické - odvozený", "Alt+D", PortState.FOUNDATION, "Harmonické odvozeného horoskopu."),
        item("harmonics-between", MenuSection.OUTPUTS, "Vzájemné harmonické", "Alt+E", PortState.FOUNDATION, "Harmonické mezi prvky odvozeného a základního horoskopu."),
        item("harmonics-matching", MenuSection.OUTPUTS, "Shodné harmonické", "Alt+F", PortState.FOUNDATION, "Harmonické, které mají oba horoskopy shodné."),
        item("midpoints-radix", MenuSection.OUTPUTS, "Halbsumy - základní", "Alt+G", PortState.FOUNDATION, "Půlsoučty (halbsumy) dvojic prvků základního horoskopu."),
        item("midpoint-angles", MenuSection.OUTPUTS, "Úhly halbsum a prvků", "Alt+H", PortState.FOUNDATION, "Úhly mezi půlsoučty a prvky; lze omezit jen na konjunkce."),
        item("evaluation-radix", MenuSection.OUTPUTS, "Hodnocení základních prvků", "Alt+Y", description = "Bodové hodnocení planet základního horoskopu (Schöber, Kefer, PQ)."),
        item("evaluation-derived", MenuSection.OUTPUTS, "Hodnocení odvozených prvků", "Alt+J", description = "Bodové hodnocení planet odvozeného horoskopu."),
        item("heliocentric-radix", MenuSection.OUTPUTS, "Heliocentrické pozice - základní", "Alt+K", PortState.FOUNDATION, "Heliocentrické souřadnice planet základního horoskopu."),
        item("heliocentric-derived", MenuSection.OUTPUTS, "Heliocentrické pozice - odvozený", "Alt+L", PortState.FOUNDATION, "Heliocentrické souřadnice planet odvozeného horoskopu."),
        item("geocentric-animation", MenuSection.OUTPUTS, "Geocentrické zobrazení s animací", "Alt+M", description = "Animované geocentrické zobrazení pohybu planet."),
        item("azimuth-sky", MenuSection.OUTPUTS, "Azimutální zobrazení oblohy", "Alt+N", description = "Obloha v azimutálních souřadnicích pro místo a čas radixu."),
        item("chart-graphics", MenuSection.OUTPUTS, "Grafický výstup horoskopu", "Alt+P", description = "Vykreslení horoskopu pro tiskárnu nebo do souboru BMP."),
        item("text-browser", MenuSection.OUTPUTS, "Prohlížení textů", null, description = "Otevře poslední vytvořený textový výstup."),
        item("report-print", MenuSection.OUTPUTS, "Tisk sestavy", null, description = "Výběr částí souhrnné sestavy a jejich tisk nebo export."),
        item("screen-export", MenuSection.OUTPUTS, "Export obrazovky", "Alt+X", description = "Uloží obrazovku DOSu do souboru PCX."),
    )

    /**
     * Returns the entries of one section in declaration order, for example only the settings
     * entries from chart-settings through clear-derived when given MenuSection.SETTINGS.
     */
    fun itemsFor(section: MenuSection): List<JohannesMenuItem> {
        // filter walks the whole list on every call and builds a new list, so callers may keep the
        // result without it changing later; a section that has no entries yields an empty list
        // rather than null or an error.
        return items.filter { it.section == section }
    }

    /**
     * Builds one menu entry with a default state of PLANNED. Because state has a default but
     * description, which comes after it, does not, a call may omit state only if it then passes
     * description by name, as in item(id, section, title, shortcut, description = "..."); passing
     * the text as the fifth positional argument would not compile, since that position expects a
     * PortState. The shortcut is nullable to allow entries without a key label, while every other
     * argument must be given.
     */
    private fun item(
        id: String,
        section: MenuSection,
        title: String,
        shortcut: String?,
        state: PortState = PortState.PLANNED,
        description: String,
    ): JohannesMenuItem {
        // Arguments are passed to JohannesMenuItem by position, so they must follow its
        // constructor order of id, section, title, shortcut, state and description. id, title and
        // description are all String, so if that constructor's order of those parameters ever
        // changed, this line would still compile but would put titles and descriptions into the
        // wrong fields for every entry.
        return JohannesMenuItem(id, section, title, shortcut, state, description)
    }
}
