package app.event

/** An event kept until its SDK is ready. */
data class PendingEvent(val eventName: String, val props: Map<String, String>)
