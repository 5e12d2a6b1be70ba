/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixritra.utils;

public class Utils {
}
