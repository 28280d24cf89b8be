package app.condition

/**
 * Marker with no members; using it requires opting in to ExperimentalApi.
 */
@ExperimentalApi
@SinceKotlin("1.3")
interface Rule : Scope
