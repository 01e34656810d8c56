package com.jaldeza.genericapp.classes;

/**
 * Lets a fragment ask its activity to act on a view, for example ("hide", sectionIndex).
 */
public interface ViewCommandListener {

    void onCommand(Object... params);
}
