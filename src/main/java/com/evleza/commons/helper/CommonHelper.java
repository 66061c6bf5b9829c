/*
 * Declares an empty helper class with no fields or methods.
 */
package com.evleza.commons.helper;

public class CommonHelper {

}
