package cz.gartevik.johannes

// Výchozí contentType položek seznamu: žádný.
private val ItemsNullContentType: (CityDatabaseStore.Database) -> Any? = { null }
