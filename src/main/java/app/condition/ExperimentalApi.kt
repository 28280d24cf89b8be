package app.condition

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 标记实验性 API，使用时需要选择加入。
 */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
@SinceKotlin("1.3")
@MustBeDocumented
annotation class ExperimentalApi
