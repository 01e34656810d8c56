/*
 * Spin-and-win settings: an enabled flag as a boolean, plus the wheel display interval and maximum
 * display frequency kept as strings.
 */
package com.jaldeza.genericapp.models.home;

public class SpinWinResponse {
    private boolean spinWinEnabled;
    private String wheelDisplayInterval;
    private String maximumDisplayFrequency;

    public boolean isSpinWinEnabled() {
        return spinWinEnabled;
    }

    public String getWheelDisplayInterval() {
        return wheelDisplayInterval;
    }

    public String getMaximumDisplayFrequency() {
        return maximumDisplayFrequency;
    }
}
