/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.selnofen.app.util;

public class AndroidUtil {
}
