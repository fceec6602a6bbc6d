package de.lantario.supervpn.shuhang;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.lantario.supervpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsSplashThenTheServerCards() throws Exception {
        DPMainActivity activity = AppHost.launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sh_main_layout_add_hour1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sh_main_layout_repair).getVisibility());
        ViewPager pager = activity.findViewById(R.id.sh_main_viewpager);
        AppHost.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals("1/" + AppState.serverList.size(), ((TextView) activity.findViewById(R.id.sh_main_text_index)).getText().toString());
    }
}
