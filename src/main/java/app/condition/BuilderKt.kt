package app.condition

/**
 * 接收一个 [RuleBuilder] 构建块；函数体为空，[builder] 不会被调用。
 */
@ExperimentalApi
@SinceKotlin("1.3")
public inline fun buildRules(builder: RuleBuilder.() -> Unit)
{
}
