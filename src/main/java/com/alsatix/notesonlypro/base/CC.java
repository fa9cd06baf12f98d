/*
 * Declares an empty public class with no fields or methods.
 */
package com.alsatix.notesonlypro.base;

public class CC {
}
