/*
 * Shared string constants; SHARED_PREFERENCES names the private preferences file that
 * TheApplication opens lazily.
 */
package com.alsatix.notesonlypro.base;

public interface SS {

  String TITLE = "TITLE";
  String NOTE = "NOTE";
  String TYPE = "TYPE";
  String COLOR = "COLOR";
  String STATE = "STATE";
  String MODE = "MODE";
  String POSITION = "POS";
  String ADAPTER_POSITION = "A_POS";
  String ITEM_ID = "ITEM_ID";
  String SHOW_AD = "SHOW_AD";
  String HEADING = "HEADING";
  String NOTE_TITLE = "NOTE_TITLE";

  // shared preferences
  String SHARED_PREFERENCES = "SHARED_PREFERENCES";
}
