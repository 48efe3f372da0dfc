// Stand-in for the Facebook Audience Network SDK (com.facebook.ads).
package com.facebook.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
