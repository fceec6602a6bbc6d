/*
 * Checks AppState's rules apart from the UI: the experience thresholds per level, how the stored
 * level sets the VIP count, the bonus time and the time limit, the text formats, and how a
 * server-list JSON splits into random, VIP and free entries. Tests set the level through setLevel
 * in AppState's own preferences file, then call AppState directly.
 */
package de.lantario.supervpn.shuhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void setLevel(int level) {
        // commit writes synchronously, so the very next AppState call reads the new level.
        context.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("level", level).commit();
    }

    @Test
    public void levelsAtTheirThresholds() {
        assertEquals(0, AppState.totalExperienceFor(1));
        assertEquals(20, AppState.totalExperienceFor(2));
        assertEquals(50, AppState.totalExperienceFor(3));
        assertEquals(1, AppState.levelForExperience(19));
        assertEquals(2, AppState.levelForExperience(20));
        assertEquals(2, AppState.levelForExperience(49));
        assertEquals(3, AppState.levelForExperience(50));
    }

    @Test
    public void vipCountAndBonusTimeFollowTheLevel() {
        // Each row holds a level, a VIP count and bonus seconds; for example, level 3 gives one
        // VIP server and 1800 s, and level 4 gives a second VIP server at the same bonus.
        int[][] levelVipBonus = {{1, 0, 0}, {2, 1, 0}, {3, 1, 1800}, {4, 2, 1800}, {11, 5, 6600}, {13, 6, 6600}};
        for (int[] row : levelVipBonus) {
            setLevel(row[0]);
            assertEquals("vip at " + row[0], row[1], AppState.getVipCount(context));
            assertEquals("bonus at " + row[0], row[2], AppState.getBonusTime(context));
        }
    }

    @Test
    public void timeLimitIsFourHoursFirstThenOneToThreeHoursPlusTheBonus() {
        AppState.refreshTimeLimit(context);
        assertEquals(4 * 3600, AppState.connectTimeLimit);
        setLevel(3);
        AppState.refreshTimeLimit(context);
        // After level 3 the limit is drawn at random, so only the span from one to three hours
        // plus level 3's 1800 s bonus is checked.
        assertTrue(AppState.connectTimeLimit >= 3600 + 1800 && AppState.connectTimeLimit <= 10800 + 1800);
    }

    @Test
    public void formats() {
        assertEquals("1h2m5s", AppState.formatDuration(3725));
        // Exactly 100 hours is shown as 99h59m59s.
        assertEquals("99h59m59s", AppState.formatDuration(100 * 3600));
        assertEquals("512KB", AppState.formatBytes(512));
        // The argument counts kilobytes: 512 stays 512KB, and 1536 / 1024 gives 1.50MB.
        assertEquals("1.50MB", AppState.formatBytes(1536));
    }

    @Test
    public void serverListPutsRandomThenVipCopiesAndLeavesOutFreeServers() {
        setLevel(4);
        AppState.serverIndex = 0;
        AppState.parseServerList("{\"error_code\":0,\"data\":["
                + "{\"id\":1,\"ip\":\"a\",\"country\":\"A\",\"city\":\"a\",\"icon\":\"Paris\",\"tag\":1},"
                + "{\"id\":2,\"ip\":\"b\",\"country\":\"B\",\"city\":\"b\",\"icon\":\"Japan\",\"tag\":0},"
                + "{\"id\":3,\"ip\":\"c\",\"country\":\"C\",\"city\":\"c\",\"icon\":\"India\",\"tag\":1},"
                + "{\"id\":4,\"ip\":\"d\",\"country\":\"D\",\"city\":\"d\",\"icon\":\"Ohio\",\"tag\":1}]}", context);
        assertTrue(AppState.serverList.get(0).isRandom());
        // Level 4 grants two VIP copies, so the order is the random entry (0), VIP copies of
        // servers 1 and 3, then the tag-1 servers 1, 3 and 4; server 2, with tag 0, goes only to
        // freeServerList.
        int[] ids = {0, 1, 3, 1, 3, 4};
        assertEquals(ids.length, AppState.serverList.size());
        for (int i = 1; i < ids.length; i++) {
            assertEquals(ids[i], AppState.serverList.get(i).getId());
            assertEquals(i < 3, AppState.serverList.get(i).isVip());
        }
        assertEquals(2, AppState.freeServerList.get(0).getId());

        // a level with one more VIP server inserts a copy of the next server after the VIP copies
        setLevel(6);
        AppState.addVipServer(context);
        assertEquals(7, AppState.serverList.size());
        assertTrue(AppState.serverList.get(3).isVip());
        assertEquals(4, AppState.serverList.get(3).getId());
    }
}
