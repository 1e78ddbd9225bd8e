/*
 * Streams an HTTP body into a file itself rather than through the parent's own writing. The
 * constructor measures what the file already holds and, if anything, adds a Range header to the
 * given client. sendResponseMessage then picks append or overwrite from the status, copies the
 * body in 4 KB pieces while reporting progress, and sends success or failure. sendMessage decides
 * how each message reaches the handler's thread.
 */
package com.dradador.papnb.common.http;

import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads into a file, resuming it: when the file already holds a part, the
 * client asks for the rest with a Range header and a partial answer (206) is
 * appended; a whole answer (200) replaces the file. Like HttpReset's
 * JsonHandler, it posts each message as a runnable that holds this handler,
 * which loopj 1.4.4 reaches only weakly once the request is done.
 */
public class BreakpointResumeResponseHandler extends FileAsyncHttpResponseHandler {

	private final File mFile;
	private final long mStart;
	/**
	 * Captured on the thread that builds the handler; without a Looper there, messages cannot be
	 * posted back to it.
	 */
	private final boolean mOnLooper = Looper.myLooper() != null;

	public BreakpointResumeResponseHandler(File file, AsyncHttpClient client) {
		super(file);
		mFile = file;
		// Example: a file of 1,000 bytes gives Range "bytes=1000-", asking for byte 1000 onward; a
		// missing or empty file asks for the whole body.
		mStart = file.exists() ? file.length() : 0;
		if (mStart > 0) {
			client.addHeader("Range", "bytes=" + mStart + "-");
		}
	}

	@Override
	protected void sendMessage(final Message msg) {
		// With no Looper, or in synchronous mode, the parent's own delivery is used unchanged.
		if (!mOnLooper || getUseSynchronousMode()) {
			super.sendMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()) {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		StatusLine status = response.getStatusLine();
		// Any status of 300 or more, redirects included, counts as a failure, and the body is not
		// read.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null,
					new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
			return;
		}
		// Only 206 means the server honoured the Range. A 200 starts again from zero, so the file
		// is truncated and done begins at 0.
		boolean append = status.getStatusCode() == 206;
		long done = append ? mStart : 0;
		HttpEntity entity = response.getEntity();
		// Example: resuming from 1,000 with a Content-Length of 9,000 gives a total of 10,000;
		// after the first full 4,096-byte read, progress is 5,096 of 10,000.
		long total = done + entity.getContentLength();
		InputStream in = entity.getContent();
		FileOutputStream out = new FileOutputStream(mFile, append);
		try {
			byte[] buffer = new byte[4096];
			int read;
			// An interrupt stops the copy after the current piece. What was written stays in the
			// file, and a later handler's constructor counts it as already done.
			while ((read = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
				out.write(buffer, 0, read);
				done += read;
				sendProgressMessage((int) done, (int) total);
			}
		} finally {
			// Both streams close even when a read or write throws; the exception then goes to the
			// caller and no success message is sent.
			in.close();
			out.close();
		}
		sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), null);
	}
}
