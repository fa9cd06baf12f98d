package com.alsatix.notesonlypro.base;

public interface II {

  // operations
  // ...when clicked on an item in main list
  int NORMAL_OPERATION = 0;
  // ...after long press on an item in main list
  int REARRANGE_OPERATION = 1;
  // after long press on an item in items list
  int SELECT_DESELECT_OPERATION = 2;
  // state
  int STATE_ACTIVE = 0;
  int STATE_ARCHIVE = 1;
  int STATE_TRASH = 2;
  // add/edit modes
  int MODE_ADD = 1;
  int MODE_EDIT = 2;
  int MODE_FOLDER = 3;
  // item types
  int TYPE_ALL = 0;
  // checked/unchecked
  int STATUS_UNCHECKED = 0;
  int STATUS_CHECKED = 1;
  // view checked/unchecked
  int VIEW_UNCHECKED = 1;
  int VIEW_CHECKED = 2;
  int VIEW_CHECKED_UNCHECKED = 3;
  // propagating do-actions from title to items of the list
  int DO_CHECK_UNCHECK = 1;
  int DO_DELETE = 2;
  int DO_MOVE = 3;
  // view types of list item
  int HEADER_VIEW = 0;
  int FOOTER_VIEW = 1;
  int CHECK_LIST_ITEM_VIEW = 2;
  int MAIN_LIST_ITEM_VIEW = 3;
  // colors
  int COLOR_GRAY = 0;
  int COLOR_RED = 1;
  int COLOR_GREEN = 2;
  int COLOR_BLUE = 3;
  int COLOR_YELLOW = 4;
  int COLOR_ORANGE = 5;
  int COLOR_PURPLE = 6;
  int COLOR_BROWN = 7;
  int COLOR_SKY_BLUE = 8;
  // animation times (millis)
  int MEDIUM_ANIM_SPEED = 250;
  // popup times (millis)
  int POPUP_OPEN_DURATION = 250;
  int POPUP_CLOSE_DURATION = 150;
}
