package cz.gartevik.johannes

// Výchozí contentType položek seznamu: žádný.
internal val ItemsNullContentType: (CityDatabaseStore.Database) -> Any? = { null }
