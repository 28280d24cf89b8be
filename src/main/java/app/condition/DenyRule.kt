package app.condition

/**
 * Same shape as AllowRule; only the type tells the two apart.
 */
@ExperimentalApi
@SinceKotlin("1.3")
interface DenyRule : Predicate
