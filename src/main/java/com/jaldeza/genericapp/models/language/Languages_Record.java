/*
 * An ISO language code with a timestamp, both kept as strings.
 */
package com.jaldeza.genericapp.models.language;

public class Languages_Record {
    private String iso_code;
    private String timestamp;

    public String getIso_code() {
        return iso_code;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
