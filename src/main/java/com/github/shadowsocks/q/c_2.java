package com.github.shadowsocks.q;

import android.os.RemoteException;

/**
 * The VPN service as its clients see it. Times are in seconds; list indices refer to
 * AppState.serverList, the list the screen shows.
 */
public interface c_2 {
    // Keeps the server list JSON and pings every listed server
    void E0(String json) throws RemoteException;

    // The server list JSON last given to E0
    String i1() throws RemoteException;

    // True once every server of the list has been pinged
    boolean K0() throws RemoteException;

    // Index of the server with the lowest ping total
    int a1() throws RemoteException;

    // Index of the latest S0's server; a1() before any S0
    int G0() throws RemoteException;

    // Starts a session on that server, leaving out the comma-separated packages
    void S0(int id, String ip, String password, String method, int port, String packageNames) throws RemoteException;

    // True while the session starts
    boolean A0() throws RemoteException;

    // True while the session is up
    boolean h1() throws RemoteException;

    // Stops the session
    void O0() throws RemoteException;

    // Sets the session's remaining time
    void V0(int seconds) throws RemoteException;

    // Adds to the remaining time
    void l1(int seconds) throws RemoteException;

    // Remaining time; 0 with no session
    int u0() throws RemoteException;

    // How long the session has been up
    int X0() throws RemoteException;

    void Q7(e_2 callback) throws RemoteException;

    void D1(e_2 callback) throws RemoteException;

    // Sends the callback the traffic figures every ms until I8
    void I1(e_2 callback, long ms) throws RemoteException;

    void I8(e_2 callback) throws RemoteException;
}
