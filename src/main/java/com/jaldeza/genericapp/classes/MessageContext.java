package com.jaldeza.genericapp.classes;

/**
 * Tells AppUtils.showMessageDialog what a message is about: its title heads the dialog (none when
 * null).
 */
public class MessageContext {

    private final String title;

    public MessageContext(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
