package com.belsarel.sdk.events.config;

/**
 * BelsaRel Events API environments, each with its own base URL.
 */
public enum Environment {

    SANDBOX("https://sandbox.api.belsarel.com"),
    PRODUCTION("https://api.belsarel.com");

    /**
     * System property that, when set, replaces the base URL of every environment.
     */
    private static final String BASE_URL_PROPERTY = "belsarel.baseUrl";

    private final String baseUrl;

    Environment(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Gets the base URL, or the value of the {@code belsarel.baseUrl} system property when set.
     *
     * @return The base URL
     */
    public String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, baseUrl);
    }
}
