/*
 * Binds each AppItem into the sh_app_list_cell layout: icon, label and a check image. Every bind
 * attaches a fresh AppBypassClickListener that holds the current item and view.
 */
package de.lantario.supervpn.shuhang;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.lantario.supervpn.R;

public class AppListAdapter extends BaseQuickAdapter<AppItem, BaseViewHolder> {
    public AppListAdapter() {
        super(R.layout.sh_app_list_cell);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppItem item) {
            ImageView icon = (ImageView) helper.getView(R.id.sh_app_list_cell_image);
            icon.setImageDrawable(item.getIcon());

            TextView name = (TextView) helper.getView(R.id.sh_app_list_cell_name);
            name.setText(item.getLabel());

            ImageView checkIcon = (ImageView) helper.getView(R.id.sh_app_list_cell_image_check);
            // Checked items get ic_sh_app_uncheck and unchecked ones get ic_sh_app_checked;
            // AppBypassClickListener applies the same mapping after a tap.
            if (item.isChecked()) {
                checkIcon.setImageResource(R.mipmap.ic_sh_app_uncheck);
            }else{
                checkIcon.setImageResource(R.mipmap.ic_sh_app_checked);
            }

            checkIcon.setOnClickListener(new AppBypassClickListener(this,item,checkIcon));

    }

}
