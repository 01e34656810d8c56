// Stand-in for the Firebase SDK class com.google.firebase.FirebaseOptions (no Google service is contacted).
package com.google.firebase;

public final class FirebaseOptions {

    private final String apiKey;
    private final String applicationId;

    private FirebaseOptions(String apiKey, String applicationId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
    }

    public static final class Builder {

        private String apiKey;
        private String applicationId;

        /** Sets the API key. */
        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /** Sets the application id. */
        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(apiKey, applicationId);
        }
    }
}
