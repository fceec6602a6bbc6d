/*
 * Pager adapter that builds one card per entry in AppState.serverList, using a connected layout
 * for the connected server and a not-connected layout for the rest. Cards read the shared AppState
 * fields (connect state, server index, current page, level) when built, and publish their status
 * text or timer view back into AppState. Live pages are kept by position so clickConnectAt can tap
 * a card's connect control. Each spinner is stored as its page's tag so destroyItem can cancel it.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import de.lantario.supervpn.R;

import java.util.HashMap;
import java.util.Map;

public class RegionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * Maps a region name to its map icon; it is filled once in the constructor and looked up by
     * each server's region key.
     */
    private final Map<String, Integer> regionIcons = new HashMap();
    Context context;
    /**
     * Notified of connect requests by ConnectClickListener, which skips the call when this is
     * null.
     */
    public RegionListener listener;

    // the pages alive now, by position; a page's endless spinner is its tag
    private final Map<Integer, View> views = new HashMap();

    public RegionPagerAdapter(Context context) {
        this.context = context;
        this.views.clear();
        // The two arrays are parallel and hold 17 entries each, matching the loop bound. Some
        // names share an icon: N.California and America, London and England.
        String[] regionNames = {"N.California", "America", "Frankfurt", "Ireland", "London", "England", "Ohio", "Oregon", "Paris", "Singapore", "Sydney", "N.Virginia", "Japan", "Germany", "Chicago", "France", "India"};
        int[] regionIconRes = {R.mipmap.california, R.mipmap.california, R.mipmap.frankfurt, R.mipmap.ireland, R.mipmap.london, R.mipmap.london, R.mipmap.ohio, R.mipmap.oregon, R.mipmap.paris, R.mipmap.singapore, R.mipmap.sydney, R.mipmap.virginia, R.mipmap.japan, R.mipmap.germany, R.mipmap.chicago, R.mipmap.france, R.mipmap.india};
        for (int i = 0; i < 17; i++) {
            this.regionIcons.put(regionNames[i], Integer.valueOf(regionIconRes[i]));
        }
    }

    /**
     * The page at position must be instantiated now; otherwise get returns null and this throws a
     * NullPointerException.
     */
    public void clickConnectAt(int position) {
        this.views.get(position).findViewById(R.id.sh_item_not_connect_layout_connect).performClick();
    }

    @Override
    public int getCount() {
        // The count follows the shared list, so changing the list needs notifyDataSetChanged on
        // this adapter.
        return AppState.serverList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int i, Object obj) {
        // Removes the page and forgets its position, then cancels any spinner stored as its tag;
        // pages without a spinner have a null tag and are skipped.
        container.removeView((View) obj);
        this.views.remove(i);
        if (((View) obj).getTag() != null) {
            ((ObjectAnimator) ((View) obj).getTag()).cancel();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {
        View itemView;
        ImageView mapImage;
        TextView nameText;
        TextView cityText;
        // The connected layout is used only in state 2 at the connected server's position; every
        // other page, including one in state 1, gets the not-connected layout.
        if (AppState.connectState != 2 || i != AppState.serverIndex) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.sh_item_not_connect, (ViewGroup) null);
            mapImage = itemView.findViewById(R.id.sh_item_not_connect_image_map);
            nameText = itemView.findViewById(R.id.sh_item_not_connect_text_name);
            cityText = itemView.findViewById(R.id.sh_item_not_connect_city);
            final ImageView bgImage = itemView.findViewById(R.id.sh_item_not_connect_image_bg);
            final TextView vipText = itemView.findViewById(R.id.sh_item_not_connect_vip_text);
            ImageView connectImage = itemView.findViewById(R.id.sh_item_not_connect_layout_connect_image);
            TextView connectText = itemView.findViewById(R.id.sh_item_not_connect_layout_connect_text);
            // Non-VIP cards cycle through six backgrounds by position: position 7 uses 7 % 6 = 1,
            // the second card.
            int[] cardBackgrounds = {R.mipmap.ic_bg_card1, R.mipmap.ic_bg_card2, R.mipmap.ic_bg_card3, R.mipmap.ic_bg_card4, R.mipmap.ic_bg_card5, R.mipmap.ic_bg_card6};
            if (AppState.serverList.get(i).isVip()) {
                bgImage.setImageResource(AppState.serverList.get(i).getImageRes());
                vipText.setVisibility(0);
            } else {
                vipText.setVisibility(8);
                bgImage.setImageResource(cardBackgrounds[i % 6]);
            }
            // Position 0 also shows the VIP label at level 2 or above, overriding the hide above.
            if (i == 0 && AppState.getLevel(this.context) >= 2) {
                vipText.setVisibility(0);
            }
            itemView.findViewById(R.id.sh_item_not_connect_layout_connect).setOnClickListener(new ConnectClickListener(this, connectText, connectImage));
            int vipCount = AppState.currentPage;
            // This page's server is currently connecting: show the progress spinner
            if (AppState.connectState == 1 && AppState.serverIndex == i) {
                AppState.loadingView = connectText;
                connectText.setText("LOADING…" + (AppState.loadingProgress / 10) + "%");
                connectImage.setVisibility(0);
                ObjectAnimator animator = ObjectAnimator.ofFloat(connectImage, "rotation", new float[]{0.0f, 360.0f});
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1000);
                animator.setRepeatCount(100000000);
                animator.start();
                itemView.setTag(animator);
            }
        } else {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.sh_item_connected, (ViewGroup) null);
            mapImage = itemView.findViewById(R.id.sh_item_connected_image_map);
            nameText = itemView.findViewById(R.id.sh_item_connected_text_name);
            cityText = itemView.findViewById(R.id.sh_item_connected_city);
            TextView vipText = itemView.findViewById(R.id.sh_item_connected_vip_text);
            // Same rule as the other branch: the label shows for a VIP server, or for position 0
            // at level 2 or above.
            if ((i != 0 || AppState.getLevel(this.context) < 2) && !AppState.serverList.get(i).isVip()) {
                vipText.setVisibility(8);
            } else {
                vipText.setVisibility(0);
            }
            // The connected page's timer view is published in AppState.timerView; each rebuild of
            // this page replaces it.
            AppState.timerView = itemView.findViewById(R.id.sh_item_connected_text_time);
            itemView.findViewById(R.id.sh_item_connected_button_stop).setOnClickListener(new OptionClickListener(this, i));
            // The circle turns once every two seconds, half the loading spinner's speed, and is
            // saved as the tag for destroyItem.
            ObjectAnimator animator = ObjectAnimator.ofFloat(itemView.findViewById(R.id.sh_item_connected_image_circle), "rotation", new float[]{0.0f, 360.0f});
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(2000);
            animator.setRepeatCount(100000000);
            animator.start();
            itemView.setTag(animator);
        }
        // A server whose region key has no entry in regionIcons hides the map image.
        if (this.regionIcons.containsKey(AppState.serverList.get(i).getRegionKey())) {
            mapImage.setVisibility(0);
            mapImage.setImageResource(this.regionIcons.get(AppState.serverList.get(i).getRegionKey()).intValue());
        } else {
            mapImage.setVisibility(8);
        }
        nameText.setText(AppState.serverList.get(i).getName());
        cityText.setText(AppState.serverList.get(i).getCity());
        // A random entry shows generic text and the random map when the state is 0, or in state 2
        // on a page other than the connected one. In state 1, or on the connected page, it keeps
        // its real name and city.
        if ((AppState.connectState == 0 || (AppState.connectState == 2 && i != AppState.serverIndex)) && AppState.serverList.get(i).isRandom()) {
            nameText.setText("Random Region");
            cityText.setText("Choose the Best Region");
            mapImage.setVisibility(0);
            mapImage.setImageResource(R.mipmap.ic_map_random);
        }
        // Recording the view lets clickConnectAt find it, and isViewFromObject works because the
        // view itself is returned as the key object.
        container.addView(itemView);
        this.views.put(i, itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Callbacks from the cards; ConnectClickListener passes AppState.currentPage to onConnect.
     */
    public interface RegionListener {
        void onConnect(int i);

        void onDisconnect(int i);
    }
}
