package velrato.android.common.data.analytics;

import java.util.Locale;

/** The parameters that an analytics event or screen view carries. */
public enum AnalyticsParameterEvent {
    CONTENT_ID,
    CONTENT_NAME,
    CONTENT_TYPE,
    DURATION,
    FILTER,
    INSTRUCTOR_ID,
    IS_PRO,
    METHOD,
    PRO_END,
    PRO_START,
    SEARCH_QUERY,
    SOURCE,
    TARGET_LINK,
    TARGET_SCREEN,
    VIEW_MODE;

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}
