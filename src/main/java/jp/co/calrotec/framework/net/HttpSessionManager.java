/*
 * Starts an HttpGetTask, HttpPostTask or HttpUploadTask and turns each task's result into one
 * HttpSessionManagerCallback call. Each start method stores the callback and the task in fields,
 * so an instance tracks one request at a time. A later start replaces both, and a result from an
 * earlier task that is still running goes to the newest callback. A 200 is passed on as Success
 * with the text, and any other code with null contents. cancel cancels the stored task.
 */
package jp.co.calrotec.framework.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpSessionManager implements
        HttpGetTask.HttpGetTaskCallbacks, HttpPostTask.HttpPostTaskCallbacks, HttpUploadTask.HttpUploadTaskCallback {

    public interface HttpSessionManagerCallback {
        void resultFromHttpSession(int resultCode, String contents);
    }

    public interface HttpSessionManagerProgressCallback {
        boolean progressFromHttpSession(int readed_bytes, int total_bytes);
    }
    private HttpSessionManagerCallback callback;
    private HttpSessionManagerProgressCallback progressCallback;
    /**
     * The most recently started task, kept so cancel can reach it.
     */
    private AsyncTask<URL, Void, String> httpTask = null;

    public void get(String urlString, HashMap<String,String> headers, int timeoutDisconnect, int timeoutTotal, HttpSessionManagerCallback cb) {
        try {
            callback = cb;
            httpTask = new HttpGetTask(this, timeoutDisconnect, timeoutTotal, headers);
            httpTask.execute(new URL(urlString));

        } catch( Exception e ) {
            // A malformed URL or another setup exception is reported at once, on the calling
            // thread, as ParameterError with null contents.
            cb.resultFromHttpSession(HttpSessionResult.ParameterError, null);
        }
    }

    // Only http.HTTP_OK (200) delivers contents; other codes are passed with null. resultCode == -1 means unknown error.
    public void post(String urlString, HashMap<String,String> headers, String postValue , int timeoutDisconnect, int timeoutTotal, HttpSessionManagerCallback cb) {
        try {
            callback = cb;
            httpTask = new HttpPostTask(this, timeoutDisconnect, timeoutTotal, headers, postValue);
            httpTask.execute(new URL(urlString));

        } catch (Exception e) {
            cb.resultFromHttpSession(HttpSessionResult.ParameterError, null);
        }
    }

    public void upload(Context context, String urlString, Uri fileUri, HashMap<String,String> postData, int timeoutDisconnect, int timeoutTotal, HttpSessionManagerCallback cb, HttpSessionManagerProgressCallback pcb) {
        try {
            callback = cb;
            progressCallback = pcb;
            httpTask = new HttpUploadTask(this, context, fileUri, postData, timeoutDisconnect, timeoutTotal);
            httpTask.execute(new URL(urlString));

        } catch (Exception e) {
            cb.resultFromHttpSession(HttpSessionResult.ParameterError, null);
        }
    }

    @Override
    public void onNotifyResultFromHttpGetTask(int resultCode, String strResult) {
        // Every status except 200 is forwarded with null contents. A GET that read no status
        // arrives as -1, which equals ConnectionError.
        if( resultCode != HttpURLConnection.HTTP_OK) {
            callback.resultFromHttpSession(resultCode, null);
        } else {
            callback.resultFromHttpSession(HttpSessionResult.Success, strResult);
        }
    }

    @Override
    public void onNotifyResultFromHttpPostTask(int resultCode, String strResult) {
        // A POST whose body write failed arrives here as -2, that is ParameterError, and a 204
        // arrives as 204 with null contents.
        if( resultCode != HttpURLConnection.HTTP_OK) {
            callback.resultFromHttpSession(resultCode, null);
        } else {
            callback.resultFromHttpSession(HttpSessionResult.Success, strResult);
        }
    }

    @Override
    public void resultFromHttpUploadSession(int resultCode, String strResult) {
        if( resultCode != HttpURLConnection.HTTP_OK) {
            callback.resultFromHttpSession(resultCode, null);
        } else {
            callback.resultFromHttpSession(HttpSessionResult.Success, strResult);
        }
    }

    @Override
    public boolean onNotifyProgressChanged(int readed_bytes, int total_bytes) {
        if( progressCallback != null ) {
            return progressCallback.progressFromHttpSession(readed_bytes, total_bytes);
        }
        // With no progress callback set, true is returned to the upload task.
        return true;
    }

    public void cancel() {
        if( httpTask != null ) {
            // cancel(true) may interrupt the worker, and a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so no result callback follows from the GET or POST task.
            httpTask.cancel(true);
            httpTask = null;
        }
    }
}
