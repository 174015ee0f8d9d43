package app.settings

data class FilterAction(
    @f5.c_2("action")
    var action: String? = "",

    @f5.c_2("type")
    var type: String? = ""
)
