package cz.gartevik.johannes

/** App version shown on the Výpočty tab; the same as the version in pom.xml. */
object JohannesVersion {
    const val VERSION = "1.0"
}
