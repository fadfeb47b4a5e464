package app.json

/** This JSON text as an object of [c] with the app's parser (GsonParser); blank or unparseable text gives null. */
fun <T> String.fromJson(c: Class<T>): T? = GsonParser.fromJson(this, c)

/** This object as JSON text of type [c], with the app's parser (JsonProvider's Moshi). */
fun Any.toJson(c: Class<*>): String = JsonProvider.defaultParser().adapter<Any>(c).toJson(this)
