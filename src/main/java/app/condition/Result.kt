package app.condition

/**
 * [Predicate.decide] 的返回类型。
 */
@ExperimentalApi
@SinceKotlin("1.3")
interface Result : Scope
