package collections

object ListUtils {

    @JvmStatic
    fun <T> of(vararg items: T): List<T> = listOf(*items)
}
