/*
 * Process-wide singleton that opens a TCP server socket on a background thread and treats every
 * accepted connection as a request to open the app's start screen. Each connection goes to a
 * single-thread executor, gets a fixed empty HTTP 200 reply and is closed, and then StartUI is
 * launched as a new task from the stored application context. If binding fails it asks
 * SocketLauncher to try again after REINIT_SOCKET_DELAY; on success it sets the launcher's
 * mSocketInitialized flag. setContext and setSocketLauncher must run before start, because the
 * thread uses both.
 */
package com.dradador.papnb.service;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dradador.papnb.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 监听本地套接字连接并启动应用的单例
 * 
 */
public class PapSocketListener {

	private static final PapSocketListener instance = new PapSocketListener();

	/**
	 * 绑定失败后重新初始化套接字的延迟（毫秒）
	 */
	private static final int REINIT_SOCKET_DELAY = 600000;
	/**
	 * Fixed reply with an empty body, written to each client before the connection is closed.
	 */
	private static final String HTTP_RESP = "HTTP/1.1 200 OK\nContent-Length: 0\nConnection: Close\nContent-Type: text/plain; charset=utf-8";
	private SocketProcessor mSocketProcessor;
	private SocketLauncher mSocketLauncher;
	/**
	 * Static and holding only the application context; set through SocketLauncher and read from
	 * the socket threads.
	 */
	private static Context mContext;

	public final boolean hasContext() {
		return mContext != null;
	}

	public final void setContext(Context context) {
		// The application context outlives any activity, and it is what later starts activities
		// from the worker threads.
		mContext = context.getApplicationContext();
	}

	public static PapSocketListener getInstance() {
		return instance;
	}

	private PapSocketListener() {
	}

	void setSocketLauncher(SocketLauncher launcher) {
		mSocketLauncher = launcher;
	}

	/**
	 * 在后台线程中绑定监听套接字并循环接受连接
	 */
	public final void start(final InetAddress bindAddress, final int port)
			throws IOException {
		// Set before the socket is created, so the bind uses IPv4 addresses.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");

		final Thread socketThread = new Thread() {
			@Override
			public void run() {
				ServerSocket server = null;
				try {
					// A backlog of 50 lets up to 50 pending connections queue while others are
					// being accepted.
					server = new ServerSocket(port, 50, bindAddress);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Either exception leaves server null, which schedules a new bind attempt 600000
				// ms (ten minutes) later instead of ending in an error.
				if (server == null) {
					mSocketLauncher.initSocketDelayed(mContext,
							REINIT_SOCKET_DELAY);
					return;
				}
				mSocketLauncher.mSocketInitialized.set(true);
				mSocketProcessor = new SocketProcessor();

				// Runs for the life of the thread; an accept error is logged and the loop simply
				// continues.
				for (;;) {
					Socket socket = null;
					try {
						socket = server.accept();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (socket != null) {
						mSocketProcessor.processSocket(socket);
					}
				}
			}
		};
		socketThread.start();
	}

	private static void processIncomingSocket(Socket in) throws IOException {
		try {
			in.getOutputStream().write(HTTP_RESP.getBytes());
		} finally {
			// In finally so the socket is closed and the app launched even if writing the reply
			// throws.
			in.close();
			launchPap();
		}
	}

	private static void launchPap() {
		Intent i = new Intent();
		i.setComponent(new ComponentName("com.dradador.papnb",
				"com.dradador.papnb.module.base.ui.StartUI"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			mContext.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// Runs on the socket executor, which has no looper: the toast is shown from the main one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static final class SocketProcessor {

		/**
		 * A single thread answers connections and issues launches one at a time, in arrival order.
		 */
		private static ExecutorService executor = Executors
				.newSingleThreadExecutor();

		void processSocket(final Socket socket) {
			executor.submit(new Runnable() {

				@Override
				public void run() {
					try {
						processIncomingSocket(socket);
					} catch (IOException e) {
						Log.e("SocketProcessor", "error processing socket\n"
								+ e.getMessage());
					} catch (Throwable t) {
						Log.e("SocketProcessor", "error processing socket\n"
								+ t.getMessage());
					}
				}
			});
		}
	}
}
