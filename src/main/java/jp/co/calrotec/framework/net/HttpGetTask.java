package jp.co.calrotec.framework.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the text of the first URL on a background thread and delivers it to the callback on the
 * UI thread.
 */
public final class HttpGetTask extends AsyncTask<URL, Void, String > {
	// Callback from Http Session
    public interface HttpGetTaskCallbacks {
        // responseCode is standard response code of http protocol or failure.
        // responseCode will be http.HTTP_OK when successful.  responseText will contain the returned text.
        // responseCode <= 0 is given when an unknown error occurred in the program or URL.
        // responseText will be NULL when failed.
        void onNotifyResultFromHttpGetTask(int responseCode, String responseText);
    }
    HttpGetTaskCallbacks callback;
    /**
     * Both values are in milliseconds. The second one is applied as the read timeout.
     */
    int timeoutDisconnectInterval;
    int timeoutTotalInterval;
    HashMap<String,String> headerFields;
    /**
     * -1 until a status is read.
     */
    int resultStatus = -1;

    public HttpGetTask(HttpGetTaskCallbacks callback, int timeoutDiconnectInterval, int timeoutTotalInterval, HashMap<String,String> header ) {
        this.callback = callback;
        this.timeoutDisconnectInterval = timeoutDiconnectInterval;
        this.timeoutTotalInterval = timeoutTotalInterval;
        this.headerFields = header;
    }

    @Override
    protected void onPostExecute(String s) {
        if( callback != null ) {
            // The status read from the server, or -1 when none was read.
            callback.onNotifyResultFromHttpGetTask(resultStatus, s);
        }
    }

    @Override
    protected String doInBackground(URL... params) {
        // Only the first URL is used. Calling execute with no URL throws.
        return downloadText(params[0]);
    }

    private String downloadText(URL url) {
        String result = null;
        StringBuilder builder = new StringBuilder();
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(timeoutDisconnectInterval);
            con.setReadTimeout(timeoutTotalInterval);
            if( this.headerFields != null ) {
                for (Map.Entry<String,String> entry : headerFields.entrySet() ) {
                    con.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            con.connect();

            //HTTPレスポンスコード
            final int status = resultStatus = con.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                //通信に成功した
                // テキストを取得する
                final InputStream in = con.getInputStream();
                // UTF-8でデータを取り出す
                final InputStreamReader inReader = new InputStreamReader(in, "UTF-8");
                final BufferedReader bufReader = new BufferedReader(inReader);
                String line = null;
                // 1行ずつテキストを読み込む
                while ((line = bufReader.readLine()) != null) {
                    // readLine strips line endings; lines are joined again with "\n".
                    if( builder.length() > 0 ) builder.append("\n");
                    builder.append(line);
                }
                bufReader.close();
                inReader.close();
                in.close();

                result = builder.toString();
            }
        } catch (MalformedURLException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (ProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // The connection is released on every path, including after exceptions.
            if( con != null ) {
                con.disconnect();
            }
        }

        // Null for any non-200 status and for any exception.
        return result;
    }
}
