package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The VPN service as its clients see it. Times are in seconds; list indices refer to
 * AppState.serverList, the list the screen shows.
 */
public interface IShadowsocksService {
    // Keeps the server list JSON and pings every listed server
    void setServerList(String json) throws RemoteException;

    // The server list JSON last given to setServerList
    String getServerList() throws RemoteException;

    // True once every server of the list has been pinged
    boolean isPingDone() throws RemoteException;

    // Index of the server with the lowest ping total
    int getBestServer() throws RemoteException;

    // Index of the latest startSession's server; getBestServer() before any startSession
    int getCurrentServer() throws RemoteException;

    // Starts a session on that server, leaving out the comma-separated packages
    void startSession(int id, String ip, String password, String method, int port, String packageNames) throws RemoteException;

    // True while the session starts
    boolean isConnecting() throws RemoteException;

    // True while the session is up
    boolean isConnected() throws RemoteException;

    // Stops the session
    void stopSession() throws RemoteException;

    // Sets the session's remaining time
    void setRemainingTime(int seconds) throws RemoteException;

    // Adds to the remaining time
    void addRemainingTime(int seconds) throws RemoteException;

    // Remaining time; 0 with no session
    int getRemainingTime() throws RemoteException;

    // How long the session has been up
    int getConnectedTime() throws RemoteException;

    void registerCallback(IShadowsocksServiceCallback callback) throws RemoteException;

    void unregisterCallback(IShadowsocksServiceCallback callback) throws RemoteException;

    // Sends the callback the traffic figures every ms until stopListeningForBandwidth
    void startListeningForBandwidth(IShadowsocksServiceCallback callback, long ms) throws RemoteException;

    void stopListeningForBandwidth(IShadowsocksServiceCallback callback) throws RemoteException;

    /**
     * The service's binder. Service and clients share one process, so the binder is the
     * interface itself and nothing is marshalled.
     */
    abstract class Stub extends Binder implements IShadowsocksService {
        public static IShadowsocksService asInterface(IBinder binder) {
            return (IShadowsocksService) binder;
        }
    }
}
