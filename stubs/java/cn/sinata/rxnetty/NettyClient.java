// Stand-in for cn.sinata.rxnetty.NettyClient (the maker's socket library, not served), written from the app's calls:
// a TCP client of the app's socket server on plain java.net sockets. Messages are JSON texts, one a line (UTF-8,
// ending in '\n'). After startService() a background thread connects, tells the connect listener, hands each line
// it receives to the message listeners (on that thread), and connects again 5 s after the connection drops or
// fails, or at once on checkNettyState(). sendMessage() writes on a sending thread; with no connection the message
// is dropped.
package cn.sinata.rxnetty;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NettyClient {
    private static final String TAG = "NettyClient";
    private static final long RECONNECT_DELAY = 5000;
    private static final int CONNECT_TIMEOUT = 10000;
    private static final NettyClient INSTANCE = new NettyClient();

    private final List<OnMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "NettyClient-send");
        thread.setDaemon(true);
        return thread;
    });
    private volatile OnConnectListener connectListener;
    private volatile String host;
    private volatile int port;
    private volatile boolean debug;
    private volatile Socket socket;
    private volatile Writer out;
    private Thread thread;

    public static NettyClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String host, int port, boolean debug) {
        this.host = host;
        this.port = port;
        this.debug = debug;
    }

    public void addOnMessageListener(OnMessageListener listener) {
        messageListeners.add(listener);
    }

    public void setOnConnectListener(OnConnectListener listener) {
        connectListener = listener;
    }

    public synchronized void startService() {
        if (thread != null || host == null) {
            return;
        }
        thread = new Thread(this::run, "NettyClient");
        thread.setDaemon(true);
        thread.start();
    }

    /** Connects at once when the connection is down (starts the client if it was not started). */
    public synchronized void checkNettyState() {
        if (thread == null) {
            startService();
        } else if (socket == null) {
            notifyAll();
        }
    }

    public void sendMessage(String message) {
        sender.execute(() -> {
            Writer writer = out;
            if (writer == null) {
                log("not connected, dropped: " + message);
                return;
            }
            try {
                writer.write(message + "\n");
                writer.flush();
                log("sent: " + message);
            } catch (IOException e) {
                log("send failed: " + e);
            }
        });
    }

    private void run() {
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                socket = s;
                log("connected to " + host + ":" + port);
                OnConnectListener listener = connectListener;
                if (listener != null) {
                    listener.onConnected();
                }
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    log("received: " + line);
                    for (OnMessageListener messageListener : messageListeners) {
                        messageListener.onMessageReceived(line);
                    }
                }
                log("connection closed by " + host + ":" + port);
            } catch (IOException e) {
                log("connection to " + host + ":" + port + " failed: " + e);
            } finally {
                out = null;
                socket = null;
            }
            synchronized (this) {
                try {
                    wait(RECONNECT_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void log(String text) {
        if (debug) {
            Log.d(TAG, text);
        }
    }
}
