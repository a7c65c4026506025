/*
 * taskName is fixed at construction and passed unchanged to both listener calls, so one listener
 * can serve several tasks and tell them apart by name.
 */
package com.garnovia.lawchat.task;

import android.os.AsyncTask;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Listenner's doInBackground on the shared pool and hands its result to onPostExecute on
 * the main thread.
 */
public class BaseAsyncTask extends AsyncTask<String, Integer, Serializable> {

    /**
     * A cached pool reuses idle threads and creates new ones without limit, so started tasks run
     * concurrently rather than one after another.
     */
    public static final ExecutorService pool = Executors.newCachedThreadPool();

    private final Listenner listenner;
    private String taskName;

    public interface Listenner {
        Serializable doInBackground(String taskName);

        void onPostExecute(Serializable result, String taskName);
    }

    public BaseAsyncTask(Listenner listenner) {
        this(listenner, null);
    }

    public BaseAsyncTask(Listenner listenner, String taskName) {
        this.listenner = listenner;
        this.taskName = taskName;
    }

    public void startTask() {
        // An AsyncTask can run only once, so a second startTask on the same object throws
        // IllegalStateException; call it from the main thread.
        executeOnExecutor(pool, taskName);
    }

    @Override
    protected Serializable doInBackground(String... params) {
        // params is ignored in favour of the taskName field, which is null when the one-argument
        // constructor was used.
        return listenner.doInBackground(taskName);
    }

    @Override
    protected void onPostExecute(Serializable result) {
        listenner.onPostExecute(result, taskName);
    }
}
