package app.ads

/** The ad module that ActivityListenerRegistry hands the ad triggers to once ads are ready. */
interface ActivityListener
