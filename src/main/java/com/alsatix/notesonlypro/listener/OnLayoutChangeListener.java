/*
 * Callback that receives an integer layout mode when the list layout changes.
 */
package com.alsatix.notesonlypro.listener;

public interface OnLayoutChangeListener {
    void onLayoutChange(int mode);
}
