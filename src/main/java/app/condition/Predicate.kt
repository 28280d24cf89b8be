package app.condition

/**
 * decide is infix, so callers write `p decide (x > 0)` after opting in.
 */
@ExperimentalApi
@SinceKotlin("1.3")
interface Predicate : Scope {
    /**
     * 由布尔表达式 [booleanExpression] 得到一个 [Result]。
     */
    @ExperimentalApi
    infix fun decide(booleanExpression: Boolean): Result
}
