/*
 * Abstract base activity that wires background work to UI hooks through one message handler.
 * Worker threads do the blocking HTTP calls and then post numbered messages: createUser sends 4 or
 * 5, and ServerListFetcher sends 6, 7 or 45. MessageDispatcher turns each message into a call to
 * one of the hooks below on the handler's thread. The default onUserCreated chains user creation
 * into the server list request, and fetchServerList shares startTime with the fetcher for its 3 s
 * rule. Subclasses must implement the abstract hooks and may override the empty ones.
 */
package de.lantario.supervpn.shuhang;

import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import org.json.JSONObject;

public abstract class BaseVpnActivity extends AppCompatActivity {
    /**
     * Built in the constructor and kept per instance. Workers post to it, so hooks never run on
     * the worker's own thread.
     */
    public Handler handler;
    // Time of the first server-list request
    long startTime = 0L;

    public BaseVpnActivity() {
        this.handler = new MessageDispatcher(this);
    }

    /**
     * Blocking call that runs on the CreateUserTask worker. Message 4 is sent only for a non-empty
     * body whose error_code is 0. An empty body, any other code, a missing error_code or any
     * exception, including a null response, all send 5.
     */
    final void createUser() {
        try {
            String response = HttpUtil.get("https://api.example/v5/create-user?app_version=" + AppState.getVersionCode(this));
            if (response.length() > 0) {
                if (new JSONObject(response).getInt("error_code") == 0) {
                    // The user info is saved before message 4 is sent, so the save is done before
                    // onUserCreated starts the server list request.
                    AppState.saveUserInfo(response, this);
                    this.handler.sendEmptyMessage(4);
                } else {
                    this.handler.sendEmptyMessage(5);
                }
            } else {
                this.handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            this.handler.sendEmptyMessage(5);
        }
    }

    /**
     * Stamps startTime only while it is still 0, so retries keep the time of the first request.
     * The user id is read on the calling thread and handed to the worker.
     */
    protected void fetchServerList() {
        if (this.startTime == 0L) {
            Date now = new Date();
            this.startTime = now.getTime();
        }
        String userId = AppState.getUserId(this);
        new Thread(new ServerListFetcher(this, userId)).start();
    }

    protected void startCreateUserThread() {
        new Thread(new CreateUserTask(this)).start();
    }

    /**
     * Default reaction to message 4: go straight on to the server list request.
     */
    protected void onUserCreated() {
        this.fetchServerList();
    }

    protected abstract void onSplashDone();

    protected void onMessageReceived(Message message) {
    }

    protected void onTrafficUpdate() {
    }

    protected void onDisconnecting() {
    }

    protected void refreshConnectAd() {
    }

    protected void refreshHourAd() {
    }

    protected void refreshOpenAd() {
    }

    protected void refreshDisconnectAd() {
    }

    protected abstract void showOpenAd();

    /**
     * Receives arg1 of message 20.
     */
    protected abstract void reportConnectSuccess(int serverId);

    protected void onPhoneFailed() {
    }
    protected void onPhoneSent() { }

    /**
     * Receives arg1 of message 19.
     */
    protected abstract void reportSessionStop(int duration);

    protected void prepareVpn() {
    }

    protected void onCheckStatus() {
    }

    protected void pollConnectProgress() {
    }

    protected void onLogVisible() {
    }

    protected void tickCountdown() {
    }

    protected abstract void showHourAd();

    protected abstract void onAppListChanged();

    protected abstract void endSplash();

    protected void onAdLoaded() {
    }

    protected void onConnectTimeout() {
    }

    /**
     * Receives the String in obj of message 1, or "connection_error" when obj is null.
     */
    protected void onError(String error) {
    }

    protected void onConnected() {
    }

    protected void onUserCreateFailed() {
    }

    protected abstract void finishConnectProgress();

    protected abstract void autoConnect();

    protected abstract void checkForeground();

    protected abstract void showNotice();

    protected void onNetworkChanged() {
    }

    protected abstract void showMenu();

    protected abstract void showAddExperience();

    protected abstract void showLevelUp();

    protected abstract void hideAddExperience();

    protected abstract void refreshServers();

    protected abstract void showServerList();

    protected abstract void onServerListClosed();

    protected abstract void onLoginRequired();

    protected abstract void onRewardEarned();

    protected void onBackPressedHandled() {
    }

    protected abstract void startAds();
    protected void onServerListFailed() { }
    /**
     * Receives the raw JSON body from message 6, sent only when error_code was 0.
     */
    protected void onServerListReceived(String response) {
    }
    protected abstract void onConnectionError();
    protected abstract void onReconnectDelay();
}
