// Stand-in for the analytics SDK's configuration (see Analytics): the app sets nothing on it.
package app.analytics.core;

public class AnalyticsConfig {
}
