/*
 * Sends one multipart/form-data POST that carries the entries of a string map as text parts and
 * the content behind a Uri as a file part, on an AsyncTask background thread. upload builds the
 * text header, sizes the body, streams the header, the file bytes and the closing boundary, and
 * reports progress to the callback, which can stop the upload. The response status is kept in
 * resultStatus for onPostExecute, which then hands the outcome to the callback on the UI thread.
 * onCancelled and upload's cleanup share the connection field.
 */
package jp.co.calrotec.framework.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.calrotec.framework.FileUtil.FileUtil;

public class HttpUploadTask extends AsyncTask<URL, Void, String> {

	/**
	 * onNotifyProgressChanged gets bytes written so far and the planned total, and returning false
	 * ends the upload with an empty result.
	 */
	public static interface HttpUploadTaskCallback {
		void resultFromHttpUploadSession (int resultCode, final String response);
		boolean onNotifyProgressChanged (int upload, int total);
	}

	/**
	 * The boundary is computed once per class load, as the hex text of a new Random's hashCode,
	 * and every task in the process shares it.
	 */
	private static final String BOURDARY = String.format("%x", new Random().hashCode());
	private static final String TWO_HYPHEN = "--";
	private static final String EOL = "\r\n";
	private static final String CHARSET = "UTF-8";

	HttpUploadTaskCallback callback;
	/**
	 * Set by upload on the background thread and released there or by onCancelled; null means no
	 * request is open.
	 */
	private HttpURLConnection connection = null;
	int	timeoutDisconnectInterval;
	int timeoutTotalInterval;
	HashMap <String, String> postData;
	Context context;
	Uri sendDataUri;
	/**
	 * -1 until a status is read.
	 */
	int resultStatus = -1;

	/**
	 * postData must not be null, because upload iterates it without a check.
	 */
	public HttpUploadTask(HttpUploadTaskCallback callback, Context context, Uri sendDataUri, HashMap <String, String> postData, int timeoutDisconnectInterval, int timeoutTotalInterval) {
		this.callback = callback;
		this.timeoutDisconnectInterval = timeoutDisconnectInterval;
		this.timeoutTotalInterval = timeoutTotalInterval;
		this.postData = postData;
		this.sendDataUri = sendDataUri;
		this.context = context;
	}

	@Override
	protected void onCancelled() {
		if (this.connection != null) {
			this.connection.disconnect();
			this.connection = null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (null != this.callback) {

			int resultCode;

			// A non-empty text comes with the status read from the server. A null or empty result,
			// from a caller abort or a caught exception, gives -1.
			if (null != result && 0 < result.length()) {
				resultCode = resultStatus;
			} else {
				resultCode = -1;
			}

			this.callback.resultFromHttpUploadSession(resultCode, result);
		}
	}

	@Override
	protected String doInBackground(URL... url) {
		// Only the first URL is uploaded; any further ones are ignored.
		return upload(url[0]);
	}

	public String upload (URL url) {
		String result = "";
		StringBuilder body = new StringBuilder();
		BufferedReader reader = null;
		InputStream fis = null;
		DataOutputStream output = null;

		// Each entry becomes one part; for example {"id":"7"} adds "--B", a Content-Disposition
		// line with name="id", a blank line, "7" and a CRLF, where B is the boundary.
		for (Map.Entry<String, String> entry : this.postData.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			// パラメータを設定.
			body.append(String.format("%s%s%s", TWO_HYPHEN, BOURDARY, EOL));
			body.append(String.format("Content-Disposition: form-data; name=\"%s\"%s", name, EOL));
			body.append(EOL);
			body.append(value);
			body.append(EOL);
		}

		// The tail ends the file data with a CRLF and then closes the whole body as "--B--" plus
		// CRLF.
		String tail = String.format("%s%s%s%s%s", EOL, TWO_HYPHEN, BOURDARY, TWO_HYPHEN, EOL);

		// 送信データ渡し用 ヘッダ.
		body.append(String.format("%s%s%s", TWO_HYPHEN, BOURDARY, EOL));
		body.append(String.format("Content-Disposition: form-data; name=\"file\"; filename=%s%s", "filename." + FileUtil.getFileExtension(this.context, this.sendDataUri), EOL));
		body.append(String.format("Content-Type: application/octet-stream%s", EOL));
		long fileSize = FileUtil.getFileSize(this.context, this.sendDataUri);
		body.append(String.format("Content-Length: %d%s%s", fileSize, EOL, EOL));

		try {
			String bodyString = body.toString();

			// The total is the UTF-8 byte count of the header text, plus the file size, plus the
			// tail's length, which equals its byte count since it is ASCII; for example 250 + 5000
			// + tail.
			int totalLength = (int) (bodyString.getBytes(CHARSET).length + fileSize + tail.length());

			this.connection = (HttpURLConnection) url.openConnection();
			this.connection.setDoInput(true);
			this.connection.setDoOutput(true);
			this.connection.setUseCaches(false);
			// Chunked streaming is used with a chunk size equal to the whole planned body.
			this.connection.setChunkedStreamingMode(totalLength);
			this.connection.setRequestMethod("POST");
			this.connection.setRequestProperty("Connection", "Keep-Alive");
			this.connection.setRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s", BOURDARY));
			this.connection.setRequestProperty("Content-Length", String.valueOf(totalLength));

			this.connection.connect();
			output = new DataOutputStream(this.connection.getOutputStream());
			output.write(bodyString.getBytes(CHARSET));
			output.flush();

			int totalWriteBytesCount = bodyString.getBytes(CHARSET).length;

			if (this.callback != null) {
				// The first report covers only the text parts and the file part's headers.
				boolean continueUpload = this.callback.onNotifyProgressChanged(totalWriteBytesCount, totalLength);

				if (continueUpload == false) {
					return "";
				}
			}

			int writeBytesCount;
			
			if (this.sendDataUri != null) {
				byte[] buffer = new byte[1024];

				fis = this.context.getContentResolver().openInputStream(this.sendDataUri);

				// The file is copied in reads of up to 1024 bytes with a report after each; an
				// abort returns "", and the finally block still closes everything.
				while (-1 < (writeBytesCount = fis.read(buffer, 0, buffer.length))) {
					output.write(buffer, 0, writeBytesCount);
					output.flush();
					totalWriteBytesCount += writeBytesCount;

					if (this.callback != null) {
						// 途中経過.
						boolean continueUpload = this.callback.onNotifyProgressChanged(totalWriteBytesCount, totalLength);

						if (continueUpload == false) {
							return "";
						}
					}
				}
			}

			// The output is closed here so the request is complete before the status is read.
			output.writeBytes(tail);
			output.flush();
			output.close();

			totalWriteBytesCount += tail.length();

			if (this.callback != null) {
				// 途中経過.
				boolean continueUpload = this.callback.onNotifyProgressChanged(totalWriteBytesCount, totalLength);
				if (continueUpload == false) {
					return "";
				}
			}

			// The status is kept for onPostExecute; a status other than 200 becomes the result
			// text, so 500 yields "500" and the callback receives code 500.
			int statusCode = resultStatus = this.connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				result = String.valueOf(statusCode);
			} else {
				// レスポンス取得.
				StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
				String line;

				while ((line = reader.readLine()) != null) {
					// readLine strips line ends, so CRLF is appended to each line again.
					builder.append(String.format("%s%s", line, EOL));
				}

				result = builder.toString();
			}
		} catch (MalformedURLException e) {
			// url is invalid
		} catch (IOException e) {
			// error
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (output != null) {
					output.flush();
					output.close();
				}
				if (fis != null) {
					fis.close();
				}
				if (this.connection != null) {
					this.connection.disconnect();
					this.connection = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// After a caught exception the result is still "", which onPostExecute reports as -1.
		return result;
	}
}
