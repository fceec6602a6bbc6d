/*
 * Page transformer for the region carousel. From each page's offset it sets a horizontal shift and
 * scales the page's top and bottom background layouts. The centred page, at offset 0, gets scale 1
 * for both layouts, and pages shrink as they move away. Offsets beyond one page on either side get
 * fixed end values.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import de.lantario.supervpn.R;

public class RegionPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float value) {
        // A page more than one width to the left is pinned at +250 px with top scale 0.75 and
        // bottom scale 0.2, the values the formulas below give at offset -1.
        if (value < -1.0f) {
            view.setTranslationX(250.0f);
            RelativeLayout topLayout = view.findViewById(R.id.sh_item_layout_bg_top);
            topLayout.setScaleX(0.75f);
            topLayout.setScaleY(0.75f);
            RelativeLayout bottomLayout = view.findViewById(R.id.sh_item_layout_bg_bottom);
            bottomLayout.setScaleX(0.2f);
            bottomLayout.setScaleY(0.2f);
        } else if (value <= 0.0f) {
            // The translation is -250 times the offset, pulling side pages toward the centre:
            // offset -0.5 gives +125.
            view.setTranslationX(-250.0f * value);
            // progress runs from 0 at offset -1 to 1 at offset 0. At -0.5 the top scales to 0.875
            // and the bottom to 0.6.
            float progress = value + 1.0f;
            float topScale = (0.25f * progress) + 0.75f;
            float bottomScale = (progress * 0.8f) + 0.2f;
            RelativeLayout topLayout = view.findViewById(R.id.sh_item_layout_bg_top);
            topLayout.setScaleX(topScale);
            topLayout.setScaleY(topScale);
            RelativeLayout bottomLayout = view.findViewById(R.id.sh_item_layout_bg_bottom);
            bottomLayout.setScaleX(bottomScale);
            bottomLayout.setScaleY(bottomScale);
        } else if (value <= 1.0f) {
            view.setTranslationX(-250.0f * value);
            // Mirror of the left side: progress is 1 at offset 0 and 0 at offset 1, so pages at
            // equal distance scale alike.
            float progress = 1.0f - value;
            float topScale = (0.25f * progress) + 0.75f;
            float bottomScale = (progress * 0.8f) + 0.2f;
            RelativeLayout topLayout = view.findViewById(R.id.sh_item_layout_bg_top);
            topLayout.setScaleX(topScale);
            topLayout.setScaleY(topScale);
            RelativeLayout bottomLayout = view.findViewById(R.id.sh_item_layout_bg_bottom);
            bottomLayout.setScaleX(bottomScale);
            bottomLayout.setScaleY(bottomScale);
        } else {
            // Beyond one page to the right, the page is pinned at -250 with minimum scales,
            // matching offset 1.
            view.setTranslationX(-250.0f);
            RelativeLayout topLayout = view.findViewById(R.id.sh_item_layout_bg_top);
            topLayout.setScaleX(0.75f);
            topLayout.setScaleY(0.75f);
            RelativeLayout bottomLayout = view.findViewById(R.id.sh_item_layout_bg_bottom);
            bottomLayout.setScaleX(0.2f);
            bottomLayout.setScaleY(0.2f);
        }
    }
}
