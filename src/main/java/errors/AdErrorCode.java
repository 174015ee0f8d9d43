package errors;

/** Ad error codes. The original codes and messages are not known: code is the 1-based position, message the constant's name. */
public enum AdErrorCode {
    ADAPTER_NULL,
    ADREQUEST_ERROR,
    AD_ACTIVITY_DESTROY,
    AD_ACTIVITY_FINISHING,
    AD_BLOCK_SWITCH,
    AD_CONFIG_GET_ERROR,
    AD_CONFIG_VALID,
    AD_CONTEXT_NULL,
    AD_FORMAT_LIST_ERROR,
    AD_INVALID,
    AD_MAX_SHOWING_LOAD_ERROR,
    AD_NO_NET,
    AD_OBJECT_ERROR,
    BACKUP_CACHE_EMPTY,
    BACKUP_SWITCH_CLOSE,
    CONTEXT_NULL,
    FORMAT_ERROR,
    INHOUSE_LAUNCH_GP_FAIL,
    INHOUSE_LINE_NULL,
    INHOUSE_LOAD_FAIl,
    INHOUSE_SHOW_AD_NULL,
    INHOUSE_SHOW_PCI_FAIL,
    INHOUSE_SWITCH_CLOSE,
    LOADER_ERROR,
    LOAD_PARAM_ERROR,
    REACH_CALLBACK_NULL,
    REACH_CONTAINER_NULL,
    REACH_FORMAT_NULL,
    REACH_SERVICE_NULL,
    REACH_SHOWINFO_NULL,
    REPLACE_CACHE_EMPTY,
    REPLACE_FILTER_LOADS_EMPTY,
    REPLACE_LOADERS_EMPTY,
    REPLACE_SUPPORT_CACHE_LIST_NULL,
    SCENE_IS_EMPTY,
    SCENE_IS_UNKNOWN,
    SHOW_ACTIVITY_NOT_AVAILABLE,
    SHOW_AD_NOT_OK,
    SHOW_AD_NULL,
    SHOW_APP_NO_NEED_SHOW,
    SHOW_ERROR_NO_CACHE_AND_NOT_WAIT,
    SHOW_ERROR_ONE_AD_IS_SHOWING,
    SHOW_FORMAT_ERROR,
    SHOW_INTERRUPT,
    SHOW_LOADED_FALSE,
    SHOW_LOADING,
    SHOW_NO_CACHE,
    SHOW_ORIGINALAD_NULL,
    SHOW_PLAY_ERROR,
    SHOW_REPEAT_SHOW,
    TIME_OUT,
    UNITID_ERROR,
    UNKNOWN;

    public final int code;
    public final String message;
    public final String msg;
    public final String detail;

    AdErrorCode() {
        code = ordinal() + 1;
        message = name();
        msg = message;
        detail = message;
    }
}
