// Stand-in for cn.sinata.rxnetty.OnMessageListener (the maker's socket library, not served): gets each message
// (one JSON text) on the client's background thread.
package cn.sinata.rxnetty;

public interface OnMessageListener {
    void onMessageReceived(String message);
}
