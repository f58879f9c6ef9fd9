package velrato.android.common.data.http;

import org.json.JSONObject;

/** A response of the platform's HTTP API: its status, message, body, content type and URL. */
public class HttpResponse {

    private final int statusCode;
    private final String statusMessage;
    private final String body;
    private final String contentType;
    private final String url;

    public HttpResponse(int statusCode, String statusMessage, String body, String contentType, String url) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
        this.contentType = contentType;
        this.url = url;
    }

    public int getStatusCode() { return statusCode; }
    public int code() { return statusCode; }
    public String getStatusMessage() { return statusMessage; }
    public String getMessage() { return statusMessage; }
    public String message() { return statusMessage; }
    public String getBody() { return body; }
    public String body() { return body; }
    public String getContentType() { return contentType; }
    public String getUrl() { return url; }

    public boolean isSuccessful() { return statusCode >= 200 && statusCode < 300; }
    public boolean isError() { return !isSuccessful(); }
    public boolean isForbidden() { return statusCode == 403; }

    /** The API turned the request down with an error of its own (a 4xx status with a JSON body). */
    public boolean isApiError() {
        return statusCode >= 400 && statusCode < 500 && errorField("statusMessage") != null;
    }

    /** The API's own error message from the JSON body, else the HTTP status message. */
    public String getErrorMessage() {
        String message = errorField("statusMessage");
        if (message == null) message = errorField("message");
        return message != null ? message : statusMessage;
    }

    public String errorMessage() { return getErrorMessage(); }

    private String errorField(String name) {
        if (body == null || body.isEmpty()) return null;
        try {
            JSONObject json = new JSONObject(body);
            return json.has(name) && !json.isNull(name) ? json.getString(name) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
