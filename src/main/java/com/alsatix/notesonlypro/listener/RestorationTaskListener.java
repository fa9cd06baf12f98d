/*
 * Callbacks for a restoration run: its start, progress and completion messages, plus a hook that
 * restores the given data in the background with its RestorationTask.
 */
package com.alsatix.notesonlypro.listener;

import com.alsatix.notesonlypro.utils.RestorationTask;

public interface RestorationTaskListener {
    void restorationStarted();
    void restorationProgressUpdate(String message);
    void restorationCompleted(String message);

    void restoreInBackground(String restorableData, RestorationTask restorationTask);
}
