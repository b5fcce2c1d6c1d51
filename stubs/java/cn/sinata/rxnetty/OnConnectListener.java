// Stand-in for cn.sinata.rxnetty.OnConnectListener (the maker's socket library, not served): told on the client's
// background thread each time the connection is made.
package cn.sinata.rxnetty;

public interface OnConnectListener {
    void onConnected();
}
