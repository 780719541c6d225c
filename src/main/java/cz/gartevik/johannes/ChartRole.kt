package cz.gartevik.johannes

/**
 * Role horoskopu ve formuláři: nadpis formuláře a popisek tlačítka výpočtu.
 */
enum class ChartRole(val formTitle: String, val calculateLabel: String) {
    /**
     * The strings are Czech UI text, shown on the form as they are.
     */
    RADIX("Nový radix", "Spočítat radix"),
    DERIVED("Další horoskop", "Spočítat další horoskop"),
}
