// Stands in for kotlin.jvm.internal.Reflection.renderLambdaToString, for the renamed lambda classes of alverel.
package alverel

object Reflection {
    @JvmStatic
    fun renderLambdaToString(lambda: Any): String {
        val type = lambda.javaClass.genericInterfaces.firstOrNull()?.toString() ?: lambda.javaClass.name
        return type.removePrefix("kotlin.jvm.functions.")
    }
}

fun renderLambdaToString(lambda: Any): String = Reflection.renderLambdaToString(lambda)
