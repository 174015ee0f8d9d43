package app.settings

/** The `common_config` object of the remote app config. */
class CommonConfig
