/*
 * A home item with no fields beyond id, name and image URL.
 */
package com.jaldeza.genericapp.models.home;

public class SquareBanner extends HomeItem {
}
