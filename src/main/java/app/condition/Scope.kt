package app.condition

/**
 * 本包中各接口的公共基接口。
 */
@ExperimentalApi
@SinceKotlin("1.3")
interface Scope
