/*
 * Runs a slow operation for a list item on a background pool and hands the result to a view.
 * loadFor wraps a PoiListItem as a LazyLoadable and returns a TaskCreator. Its into() builds an
 * AsyncTask whose doInBackground calls execute() and whose onPostExecute passes the result and the
 * view to setResult. into() tags the view with the source's identifier before handing the task and
 * the shared pool to AsyncTaskHelper.
 */
package com.brilabex.aura.helper.loading;

import android.os.AsyncTask;
import android.view.View;

import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.loading.loadable.LazyPoiListItemWrapper;
import com.brilabex.aura.search.model.data.PoiListItem;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class LazyLoading {

    public interface LazyLoadable {

        /**
         * @return Result of long running operation
         */
        Object execute();

        /**
         * The value returned here is what into() stores as the receiver view's tag.
         */
        long getIdentifier();

        /**
         * Set result on receiver
         *
         * @param result   event result
         * @param receiver receiver on which set result
         */

        <R extends View> void setResult(Object result, R receiver);
    }

    /**
     * Static, so every into() call uses the same executor. A fixed pool of 13 threads queues any
     * further tasks until a thread frees up.
     */
    private static final ThreadPoolExecutor mPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(13);

    public static TaskCreator loadFor(PoiListItem source) {
        return loadFor(LazyPoiListItemWrapper.of(source));
    }

    private static <S extends LazyLoadable> TaskCreator loadFor(S source) {

        return new TaskCreator<>(source);
    }

    public static class TaskCreator<S extends LazyLoadable> {
        private final S mSource;

        public TaskCreator(S source) {
            mSource = source;
        }

        public <R extends View> void into(final R receiverView) {
            AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... params) {
                    return mSource.execute();
                }

                @Override
                protected void onPostExecute(Object result) {
                    // AsyncTask runs this on the main thread. By then the view's tag may have been
                    // overwritten by a later into() call. Any matching against the tag is left to
                    // setResult.
                    mSource.setResult(result, receiverView);
                }
            };
            // tag the view with the source identifier so the result can be matched to it later
            synchronized (mSource) {
                receiverView.setTag(mSource.getIdentifier());
            }

            AsyncTaskHelper.execute(mPool, task);

        }
    }
}
