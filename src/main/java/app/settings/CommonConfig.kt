package app.settings

/** The `common_config` object of the remote app config; nothing reads a field of it. */
class CommonConfig
