package app.network;

/**
 * Type of StatReporter's constructor argument, only null-checked; LifecycleManager passes a tags.LogTags.
 */
public interface ReportConfig {
}
