/*
 * Runs a restore through a RestorationTaskListener, with the start and finish callbacks on the UI
 * thread, the restore work on a worker thread, and progress passed on as text.
 */
package com.alsatix.notesonlypro.utils;

import android.os.AsyncTask;

import com.alsatix.notesonlypro.listener.RestorationTaskListener;

public class RestorationTask extends AsyncTask<String, Integer, String> {
    private RestorationTaskListener taskListener;

    public RestorationTask(RestorationTaskListener listener) {
        super();
        taskListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        taskListener.restorationStarted();
    }

    @Override
    protected String doInBackground(String... data) {
        // Passes this task so the listener can report counts through customPublishProgress; the
        // result is always null.
        taskListener.restoreInBackground(data[0], this);

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        taskListener.restorationCompleted(s);
        taskListener = null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // A count of 5 is shown as "5 Notes Restored".
        taskListener.restorationProgressUpdate(values[0] + " Notes Restored");
    }

    /**
     * publishProgress is protected, so this method exposes it to the listener running the restore.
     */
    public void customPublishProgress(Integer progress) {
        publishProgress(progress);
    }
}
