package app.condition

/**
 * Adds nothing to Predicate; only its type sets it apart from DenyRule.
 */
@ExperimentalApi
@SinceKotlin("1.3")
interface AllowRule : Predicate
