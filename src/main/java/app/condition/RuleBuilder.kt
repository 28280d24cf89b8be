package app.condition

/**
 * Receiver of the [buildRules] block.
 */
@ExperimentalApi
@SinceKotlin("1.3")
interface RuleBuilder : Scope
