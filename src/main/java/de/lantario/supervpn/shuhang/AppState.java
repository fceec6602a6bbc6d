/*
 * Holds process-wide static state for the VPN client: the server lists and their VIP copies, the
 * selected index and page, the connection time limit, and the views that show the timer and
 * loading progress. Experience, level, user id and login settings persist in the preferences file
 * named by PREFS_NAME. The stored level sets both the VIP slot count and the bonus connection
 * time. parseServerList builds serverList, which addVipServer later reads by position and extends.
 * Each network report runs on a new thread, so callers do not wait on it.
 */
package de.lantario.supervpn.shuhang;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.TextView;

import de.lantario.supervpn.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppState {

    public static String PREFS_NAME = "Dolphin";

    /**
     * Holds the random-choice placeholder at index 0, then the VIP copies, then the non-free
     * servers. parseServerList replaces the whole list.
     */
    public static List<ServerInfo> serverList = new ArrayList<>();
    public static List<ServerInfo> freeServerList = new ArrayList<>();

    /**
     * Position of the selected entry in serverList. addVipServer shifts it when an entry is
     * inserted ahead of it.
     */
    public static int serverIndex = 0;

    public static int connectState = 0;

    public static HashSet<String> disallowedApps = new HashSet<>();

    /**
     * Inserts one more VIP copy after the VIP count has grown by one since the list was parsed.
     * Expects a count of 1 to 6, because the icon is picked at count minus 1.
     */
    public static void addVipServer(Context c) {
        int imageRes[] = {
                R.mipmap.ic_server_vip1,
                R.mipmap.ic_server_vip2,
                R.mipmap.ic_server_vip3,
                R.mipmap.ic_server_vip4,
                R.mipmap.ic_server_vip5,
                R.mipmap.ic_server_vip6
        };

        int vipCount = getVipCount(c);
        int index = 0;

        // The source index is 2*count-1. With count-1 copies already present, non-free server j
        // sits at count+j behind the placeholder, so the next one (j = count-1) is at 2*count-1.
        // For example, count 3 copies index 5.
        if (vipCount == 1) {
            index = 1;
        } else if (vipCount == 2) {
            index = 3;
        } else if (vipCount == 3) {
            index = 5;
        } else if (vipCount == 4) {
            index = 7;
        } else if (vipCount == 5) {
            index = 9;
        } else if (vipCount == 6) {
            index = 11;
        }

        ServerInfo info = new ServerInfo();
        info.setVip(true);
        info.setId(serverList.get(index).getId());
        info.setHost(serverList.get(index).getHost());
        info.setName(serverList.get(index).getName());
        info.setCity(serverList.get(index).getCity());
        info.setRegionKey(serverList.get(index).getRegionKey());
        info.setPing(serverList.get(index).getPing());
        info.setImageRes(imageRes[getVipCount(c) - 1]);

        // Inserting at position count puts the copy right after the existing VIP copies and shifts
        // every later entry by one.
        serverList.add(vipCount, info);

        // The selection follows its entry and is persisted under "index". Index 0, the
        // placeholder, lies ahead of the insert point and does not move.
        if (serverIndex > 0) {
            serverIndex += 1;

            c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("index", serverIndex).commit();
        }

        if (AppState.currentPage > 0) {
            AppState.currentPage += 1;
        }
    }

    /**
     * Adds e to the stored experience and stores the level recomputed from the new total. Returns
     * true only if that level is above the level stored before the call.
     */
    public static boolean addExperience(Context c, int e) {
        SharedPreferences shared = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int experience = shared.getInt("experience", 0);

        shared.edit().putInt("experience", experience + e).commit();

        // The level key still holds the old value here, because only experience has been written
        // so far.
        int oldLevel = getLevel(c);
        int newLevel = levelForExperience(experience + e);

        shared.edit().putInt("level", newLevel).commit();

        if (newLevel > oldLevel) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Cumulative experience needed to reach a level: the sum of 10*i for i from 2 to level. Level
     * 3 needs 20+30 = 50, and level 1 or below needs 0.
     */
    public static int totalExperienceFor(int level) {
        int result = 0;

        for (int i = 2; i <= level; i++) {
            result += i * 10;
        }

        return result;
    }

    /**
     * Inverse of totalExperienceFor: it walks the thresholds 20, 50, 90 and so on, and returns the
     * last level whose threshold is at most e. For e = 60, the thresholds 20 and 50 pass and 90
     * exceeds it, giving level 3.
     */
    public static int levelForExperience(int e) {
        if (e < 20)
            return 1;

        int experience = 0;

        for (int i = 2; ; i++) {
            experience += 10 * i;

            if (experience > e) {
                return i - 1;
            }
        }
    }

    /**
     * Limit in seconds. It stays at 45 minutes until refreshTimeLimit replaces it.
     */
    public static int connectTimeLimit = 45 * 60;
    public static TextView timerView;
    public static TextView loadingView;
    public static int loadingProgress;
    public static boolean loadingStarted;

    public static int connectIndex;

    public static int currentPage;

    public static int connectCount;

    public static boolean needPhone;

    /**
     * On Android O and later a notification can only post to an existing channel, so the channel
     * is created first. Creating a channel whose id already exists does not duplicate it.
     */
    public static Notification buildNotification(Context ctx) {
        NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;

        String notificationChannelIdDefault = "shuhang_noti_1";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(notificationChannelIdDefault, "VPN Service", importance);
                channel.setDescription("Channel description");
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }

            builder = new Notification.Builder(ctx, notificationChannelIdDefault);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("Super Network");
            builder.setContentText("");
            builder.setWhen(System.currentTimeMillis());
            return builder.build();
        } else {
            androidx.core.app.NotificationCompat.Builder notiBuilder = new androidx.core.app.NotificationCompat.Builder(ctx, notificationChannelIdDefault);

            notiBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notiBuilder.setContentTitle("Super Network");
            notiBuilder.setContentText("");

            notiBuilder.setWhen(System.currentTimeMillis());
            return notiBuilder.build();
        }
    }

    /**
     * Splits the "data" array into freeServerList (tag 0) and a list of the other servers. It then
     * prepends VIP copies of the first of those servers and a random-choice placeholder, and
     * publishes the result as serverList. Any parse error is swallowed: serverList keeps its old
     * value, while freeServerList may be left partly filled.
     */
    public static void parseServerList(String servers, Context context){
        try{
            freeServerList.clear();

            JSONObject obj = new JSONObject(servers);
            JSONArray array = obj.getJSONArray("data");

            List<ServerInfo> list = new ArrayList<>();

            for(int i=0;i<array.length();i++){
                obj = array.getJSONObject(i);

                ServerInfo info = new ServerInfo();
                info.setId(obj.getInt("id"));
                info.setHost(obj.getString("ip"));
                info.setName(obj.getString("country"));
                info.setCity(obj.getString("city"));
                info.setRegionKey(obj.getString("icon"));
                // The tag value is stored as ping, and a value of 0 also marks the server as free.
                info.setPing(obj.getInt("tag"));

                if(info.getPing() == 0){
                    freeServerList.add(info);
                }else{
                    list.add(info);
                }
            }

            int vipCount = getVipCount(context);
            // If there are fewer non-free servers than VIP slots, no VIP copies are made at all.
            if(list.size() >= vipCount){
                List<ServerInfo> vipNodes = new ArrayList<>();

                int imageRes[] = {
                        R.mipmap.ic_server_vip1,
                        R.mipmap.ic_server_vip2,
                        R.mipmap.ic_server_vip3,
                        R.mipmap.ic_server_vip4,
                        R.mipmap.ic_server_vip5,
                        R.mipmap.ic_server_vip6
                };
                for(int i = 0; i<vipCount; i++){
                    ServerInfo info = new ServerInfo();
                    info.setVip(true);
                    info.setId(list.get(i).getId());
                    info.setHost(list.get(i).getHost());
                    info.setName(list.get(i).getName());
                    info.setCity(list.get(i).getCity());
                    info.setRegionKey(list.get(i).getRegionKey());
                    info.setPing(list.get(i).getPing());
                    info.setImageRes(imageRes[i]);

                    vipNodes.add(info);
                }

                // Inserting from the last copy back to index 0 keeps the copies in the same order
                // as the servers they copy.
                for(int i = vipCount-1; i>=0; i--){
                    list.add(0, vipNodes.get(i));
                }

            }

            // Added last so that it ends up at index 0, ahead of the VIP copies.
            ServerInfo info = new ServerInfo();
            info.setRandom(true);
            list.add(0, info);

            serverList = list;
        }catch(Exception exp){
        }
    }

    /**
     * Copies the fields of the response's "data" object into preferences, committing each one
     * separately. A missing or mistyped field stops the copy at that point, so earlier fields stay
     * written and later ones keep their old values.
     */
    public static void saveUserInfo(String info, Context context){
        SharedPreferences shared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try{
            JSONObject obj = new JSONObject(info);

            obj = obj.getJSONObject("data");

            shared.edit().putString("user_id", obj.getString("user_id")).commit();
            shared.edit().putString("password", obj.getString("password")).commit();
            shared.edit().putString("method", obj.getString("method")).commit();
            shared.edit().putInt("loading_time", obj.getInt("loading_time")).commit();
            shared.edit().putInt("free_connect", obj.getInt("n_free_connect")).commit();
            shared.edit().putInt("need_phone", obj.getInt("is_need_phone")).commit();
            shared.edit().putInt("timeout", obj.getInt("connect_timeout")).commit();
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }

    /**
     * Bonus seconds by level: 0 below level 3, 110 minutes above level 12, and otherwise the level
     * rounded down to an odd number, times 10 minutes. For example, level 8 becomes 7, giving 4200
     * s.
     */
    public static int getBonusTime(Context c){
        int level = getLevel(c);

        if(level < 3){
            return 0;
        }else{
            if(level > 12){
                return 110 * 60;
            }else{
                if(level % 2 == 0){
                    level -= 1;
                }

                return level * 10 * 60;
            }
        }
    }

    /**
     * Values under 1024 are printed unchanged with a KB suffix. Larger values are divided by 1024
     * and shown with two decimals in the default locale, so 2048 becomes 2.00MB.
     */
    public static String formatBytes(long b){
        if(b < 1024){
            return b + "KB";
        }else{
            double m = b / 1024.0;
            return String.format("%.2fMB", m);
        }
    }

    /**
     * Splits seconds into unpadded hours, minutes and seconds, so 3725 gives 1h2m5s. Anything over
     * 99 hours prints as 99h59m59s.
     */
    public static String formatDuration(int time){
        long hour = time / 3600;
        long min = (time - hour * 3600) / 60;
        long second = time - hour * 3600 - min * 60;

        if(hour > 99 || min >= 60 || second > 60){
            hour = 99;
            min = 59;
            second = 59;
        }

        String result = "";
        result += hour;
        result += "h";

        result += min;
        result += "m";

        result += second;
        result += "s";

        return result;
    }

    public static int getExperience(Context c){
        SharedPreferences shared = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getInt("experience", 0);
    }

    public static int getLevel(Context c){
        SharedPreferences shared = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getInt("level", 1);
    }

    /**
     * Returns a value from min up to max-1, or 0 when max is not above min. For example, (3600,
     * 10801) yields 3600 to 10800.
     */
    public static int randomInRange(int min, int max){
        if(max > min){
            return new Random().nextInt(max-min) + min;
        }else{
            return 0;
        }
    }

    public static String getUserId(Context c){
        SharedPreferences shared = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString("user_id", "");
    }

    public static String getVersionCode(Context c){
        try{
            return "" + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        }catch(Exception exp){
            return "";
        }
    }

    /**
     * Half the level, rounded down: level 1 gives 0 and level 12 gives 6. Every level above 12
     * also gives 6.
     */
    public static int getVipCount(Context c){
        int level = getLevel(c);

        if(level > 12){
            return 6;
        }else{
            return level / 2;
        }
    }

    /**
     * Only the key's presence counts, so this stays true until markFirstConnect writes it.
     */
    public static boolean isFirstConnect(Context c){
        SharedPreferences shared = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return !shared.contains("user_first_connect");
    }

    public static void markFirstConnect(Context c){
        c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("user_first_connect", true).commit();
    }

    /**
     * The first connection gets 4 hours and sets the first-connect mark. Later connections get a
     * random 3600 to 10800 seconds plus the level bonus, for example 5000 + 4200 at level 8.
     */
    public static void refreshTimeLimit(Context c){
        if(isFirstConnect(c)){
            connectTimeLimit = 4 * 3600;
            markFirstConnect(c);
        }else{
            connectTimeLimit = AppState.randomInRange(3600, 10801) + getBonusTime(c);
        }
    }

    /**
     * Each report is handed to a new thread, so the calling code does not wait on the network.
     */
    public static void reportEvent(Context c, String event, String note, long connectTime){
        new Thread(new NoteRecordTask(c, event, connectTime, note)).start();
    }

    public static void reportTraffic(Context c, String event, long fileCost, long connectCost, String failReason, long connectTime, float traffic, int serviceId){
        new Thread(new ServiceConnectRecordTask(c, event, fileCost, connectCost, failReason, connectTime, traffic, serviceId)).start();
    }

    public static void reportStats(Context c, String event, long fileCost, long connectCost, String failReason, long connectTime, long traffic) {
        SharedPreferences shared = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        new Thread(new ConnectRecordTask(shared, event, fileCost, connectCost, failReason, connectTime, traffic)).start();
    }

    public static void sendDebugInfo(String debug, Context c) {
        new Thread(new DebugInfoPoster(c, debug)).start();
    }

    public static void sendPing(long time, int server, Context c) {
        new Thread(new PingReporter(c, time, server)).start();
    }


    public static boolean notified = false;
    public static boolean adShown = false;
    public static boolean firstConnect = false;


}
