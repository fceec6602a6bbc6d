/*
 * Turns integer message codes into calls on the owning BaseVpnActivity. Each what value from 0 to
 * 46 maps to exactly one hook, and any other value is ignored. Workers post here, for example 4
 * and 5 from createUser and 6, 7 and 45 from ServerListFetcher, so the hooks run on this handler's
 * looper thread and not on the worker's. A few codes carry data: 1 has an optional error String in
 * obj, 6 has the response body in obj, 8 passes the whole Message, and 19 and 20 carry an int in
 * arg1. Many of the targets are empty in the base class, so such a code does something only where
 * a subclass overrides the hook.
 */
package de.lantario.supervpn.shuhang;

import android.os.Handler;
import android.os.Message;

// Routes handler messages to the matching callbacks of the owning activity
class MessageDispatcher extends Handler {
    final BaseVpnActivity owner;

    /**
     * Uses Handler's no-argument constructor, which binds to the looper of the constructing thread
     * and throws if that thread has none.
     */
    MessageDispatcher(BaseVpnActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
             case 0:
                 owner.prepareVpn();
                 break;
              case 1: {
                  // A null obj falls back to "connection_error"; an obj that is not a String would
                  // throw ClassCastException.
                  String errorCode = (String) msg.obj;
                  if (errorCode != null) {
                      owner.onError(errorCode);
                  } else {
                      owner.onError("connection_error");
                  }
                  break;
              }
              case 2:
                  owner.onConnected();
                  break;
              case 3:
                  owner.onCheckStatus();
                  break;
              case 4:
                  owner.onUserCreated();
                  break;
              case 5:
                  owner.onUserCreateFailed();
                  break;
              case 6:
                  // Cast without a check; ServerListFetcher puts the response String in obj.
                  owner.onServerListReceived((String) msg.obj);
                  break;
              case 7:
                  owner.onServerListFailed();
                  break;
              case 8:
                  // Hands over the whole Message, so the hook can read any of its fields.
                  owner.onMessageReceived(msg);
                  break;
              case 9:
                  owner.onTrafficUpdate();
                  break;
              case 10:
                  owner.onDisconnecting();
                  break;
              case 11:
                  owner.pollConnectProgress();
                  break;
              case 12:
                  owner.onConnectTimeout();
                  break;
              case 13:
                  owner.onPhoneSent();
                  break;
              case 14:
                  owner.onPhoneFailed();
                  break;
              case 15:
                  owner.onAdLoaded();
                  break;
              case 16:
                  owner.onBackPressedHandled();
                  break;
              case 17:
                  owner.tickCountdown();
                  break;
              case 18:
                  owner.onLogVisible();
                  break;
              case 19:
                  // arg1 carries the int value; a message sent with sendEmptyMessage leaves it at
                  // 0.
                  owner.reportSessionStop(msg.arg1);
                  break;
              case 20:
                  owner.reportConnectSuccess(msg.arg1);
                  break;
              case 21:
                  owner.refreshConnectAd();
                  break;
              case 22:
                  owner.refreshHourAd();
                  break;
              case 23:
                  owner.refreshDisconnectAd();
                  break;
              case 24:
                  owner.refreshOpenAd();
                  break;
              case 25:
                  owner.showOpenAd();
                  break;
              case 26:
                  owner.showHourAd();
                  break;
              case 27:
                  owner.showMenu();
                  break;
              case 28:
                  owner.refreshServers();
                  break;
              case 29:
                  owner.showLevelUp();
                  break;
              case 30:
                  owner.onLoginRequired();
                  break;
              case 31:
                  owner.showNotice();
                  break;
              case 32:
                  owner.showServerList();
                  break;
              case 33:
                  owner.showAddExperience();
                  break;
              case 34:
                  owner.onServerListClosed();
                  break;
              case 35:
                  owner.hideAddExperience();
                  break;
              case 36:
                  owner.onRewardEarned();
                  break;
              case 37:
                  owner.onNetworkChanged();
                  break;
              case 38:
                  owner.checkForeground();
                  break;
              case 39:
                  owner.autoConnect();
                  break;
              case 40:
                  owner.finishConnectProgress();
                  break;
              case 41:
                  owner.onAppListChanged();
                  break;
              case 42:
                  owner.endSplash();
                  break;
              case 43:
                  owner.onSplashDone();
                  break;
              case 44:
                  owner.startAds();
                  break;
              case 45:
                  // ServerListFetcher sends this just before 7, when a failure comes 3 s or more
                  // after the first request.
                  owner.onConnectionError();
                  break;
              case 46:
                  owner.onReconnectDelay();
                  break;
        }
    }
}
