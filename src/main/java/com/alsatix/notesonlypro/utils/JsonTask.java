/*
 * Downloads the body of a URL on a background thread and passes it as a single string to a
 * TaskListener on the UI thread. The listener is dropped after that one callback, so each task
 * instance reports only once.
 */
package com.alsatix.notesonlypro.utils;

import android.os.AsyncTask;

import com.alsatix.notesonlypro.listener.TaskListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class JsonTask extends AsyncTask<String, String, String> {
    private TaskListener listener;

    public JsonTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only params[0] is used; a malformed URL or a failed read is printed and leads to a null
        // result.
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();


            InputStream inputStream = connection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer buffer = new StringBuffer();
            String inputLine = "";
            // readLine strips line terminators, so a multi-line body comes back joined without
            // newlines.
            while ((inputLine = reader.readLine()) != null) {
                buffer.append(inputLine);
            }

            return buffer.toString();


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return above, so the connection and reader are
            // released on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread; result is null when the download failed.
        listener.taskCompleted(result);
        listener = null;
    }
}
