/*
 * Deepest menu category level; it adds no fields and holds no children.
 */
package com.jaldeza.genericapp.models.home;

public class Fourth_children extends Category {
}
