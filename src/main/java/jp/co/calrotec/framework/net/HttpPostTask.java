/*
 * Performs one HTTP POST on an AsyncTask worker thread and hands the status and response text to a
 * callback when it completes. doInBackground opens the connection, applies timeouts and headers,
 * writes the UTF-8 body if one is given, then reads the status. A 200 body is read line by line
 * and returned; every other outcome returns an empty string or whatever text was read before an
 * exception. resultStatus carries the code from the worker to onPostExecute: -1 until set, -2 when
 * writing the body fails, otherwise the HTTP status once reading has finished. Cancellation is
 * checked between the blocking steps.
 */
package jp.co.calrotec.framework.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class HttpPostTask extends AsyncTask<URL, Void, String > {

    // Callback from Http Session
    public interface HttpPostTaskCallbacks {
        // responseCode is standard response code of http protocol or failure.
        // responseCode will be http.HTTP_OK when successful.  responseText will contain the returned text.
        // responseCode <= 0 is given when an unknown error occurred in the program or URL.
        // responseText will be empty when failed.
        void onNotifyResultFromHttpPostTask(int responseCode, String responseText);
    }
    HttpPostTaskCallbacks callback;
    int timeoutDisconnectInterval;
    int timeoutTotalInterval;
    HashMap<String,String> headerFields;
    String requestBody;
    /**
     * Written on the worker thread and read in onPostExecute; an exception thrown before it is set
     * leaves it at -1.
     */
    int resultStatus;

    public HttpPostTask(HttpPostTaskCallbacks callback, int timeoutDiconnectInterval, int timeoutTotalInterval, HashMap<String,String> header, String postValue ) {
        this.callback = callback;
        this.timeoutDisconnectInterval = timeoutDiconnectInterval;
        this.timeoutTotalInterval = timeoutTotalInterval;
        this.headerFields = header;
        this.requestBody = postValue;
        this.resultStatus = -1;
    }

    @Override
    protected void onPostExecute(String s) {
        // A cancelled task delivers no result.
        if( !isCancelled() ) {
            if (callback != null) {
                callback.onNotifyResultFromHttpPostTask(resultStatus, s);
            }
        }
    }

    @Override
    protected String doInBackground(URL... params) {
        return downloadText(params[0]);
    }

    private String downloadText(URL url) {

        StringBuffer buffer = new StringBuffer();
        HttpURLConnection con = null;

        try {

            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            // Output is enabled only for a non-empty body, and getDoOutput later decides whether a
            // body is written, so a null or empty body sends a POST with no content.
            if( requestBody != null && requestBody.length() > 0 ) {
                con.setDoOutput(true);
            }
            // Both values go to HttpURLConnection in milliseconds, where 0 means no timeout.
            con.setConnectTimeout(timeoutDisconnectInterval);
            con.setReadTimeout(timeoutTotalInterval);
            if( this.headerFields != null ) {
                for (Map.Entry<String, String> entry : headerFields.entrySet()) {
                    con.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Each isCancelled check returns an empty string early; the finally block still
            // disconnects.
            if( isCancelled() ) {
                return "";
            }
            con.connect();

            if( isCancelled() ) {
                return "";
            }
            // データを取得
            if( con.getDoOutput() ) {
                OutputStream outputStream = null;
                try {
                    outputStream = con.getOutputStream();
                    outputStream.write(requestBody.getBytes("UTF-8"));
                    outputStream.flush();

                } catch(IOException e) {
                    // -2 equals HttpSessionResult.ParameterError, which is how HttpSessionManager
                    // reports a failed body write.
                    resultStatus = -2;
                    return "";

                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }

            if( isCancelled() ) {
                return "";
            }

            final int status = con.getResponseCode();

            if( isCancelled() ) {
                return "";
            }

            if (status == HttpURLConnection.HTTP_OK) {
                //通信に成功した
                // テキストを取得する
                final InputStream in = con.getInputStream();

                // Content-Encoding があればそれを、なければ UTF-8 でデータを取り出す
                String enc = con.getContentEncoding();
                // The Content-Encoding header value is used as the charset name; when that header
                // is absent the body is decoded as UTF-8.
                if( enc == null ) enc = "UTF-8";
                final InputStreamReader inReader = new InputStreamReader(in, enc);
                final BufferedReader bufReader = new BufferedReader(inReader);
                String line = null;
                // 1行ずつテキストを読み込む
                while ((line = bufReader.readLine()) != null) {
                    // Lines are joined again with "\n", as in HttpGetTask.
                    if( buffer.length() > 0 ) buffer.append("\n");
                    buffer.append(line);
                }
                bufReader.close();
                inReader.close();
                in.close();
                // Set only after the whole body is read, so an exception while reading leaves
                // resultStatus at -1 even when part of the text was collected.
                resultStatus = HttpURLConnection.HTTP_OK;

            } else if( status == HttpURLConnection.HTTP_NO_CONTENT ) {
                // 204 is recorded but, like every other status except 200, returns an empty string
                // below.
                resultStatus = HttpURLConnection.HTTP_NO_CONTENT;
            } else {
                //通信に失敗した
                resultStatus = status;
            }

        } catch (Exception e) {
            // whatever was read before the failure is returned
            return buffer.toString();

        } finally {
            if( con != null ) {
                con.disconnect();
            }
        }

        // Only a 200 returns the collected text; the -2 path never gets here because it has
        // already returned.
        if( resultStatus == HttpURLConnection.HTTP_OK ) {
            return buffer.toString();
        } else {
            return "";
        }
    }
}
