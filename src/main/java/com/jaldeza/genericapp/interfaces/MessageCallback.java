package com.jaldeza.genericapp.interfaces;

import com.jaldeza.genericapp.classes.MessageContext;

/**
 * Implemented by screens that show a message on behalf of their fragments and adapters.
 */
public interface MessageCallback {

    void displayMessage(String dialogText, MessageContext context);
}
