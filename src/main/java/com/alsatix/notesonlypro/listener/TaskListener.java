/*
 * Callbacks for a task's start, its background work on given data, and a completion message.
 */
package com.alsatix.notesonlypro.listener;

public interface TaskListener {
    void taskStarted();

    void doInBackground(String restorableData);

    void taskCompleted(String message);
}
