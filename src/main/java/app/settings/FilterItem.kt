package app.settings

data class FilterItem(
    @f5.c_2("uv_ratio")
    var uvRatio: Int = -1,

    @f5.c_2("pv_ratio")
    var pvRatio: Int = -1,

    @f5.c_2("action_codes")
    var actionCodes: List<String> = ArrayList(),

    @f5.c_2("action_and_types")
    var actionAndTypes: List<FilterAction> = ArrayList()
)
