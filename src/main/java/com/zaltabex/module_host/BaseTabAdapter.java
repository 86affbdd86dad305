/*
 * Supplies tab title views for a MagicIndicator navigator. Each index gets a view with an icon and
 * a text, and their color and icon change as the navigator reports selection changes. A tap on a
 * title moves the indicator to that index directly, then reports the index to the registered
 * OnListClickListener, which lets the owner switch pages. The colors and the listener are read
 * from fields when a selection change or tap happens, not copied into the views.
 */
package com.zaltabex.module_host;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltabex.libbasecoreui.listener.OnListClickListener;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class BaseTabAdapter extends CommonNavigatorAdapter {
    private String[] tabTitleList;
    private MagicIndicator magicIndicator;
    private OnListClickListener<Integer> onListClickListener;
    /**
     * Defaults for the two title colors; setUnselectColor and setSelectColor replace them.
     */
    private int unselectColor = Color.parseColor("#BFA482");
    private int selectColor = Color.parseColor("#7C4E13");
    /**
     * Stays null unless setiPagerIndicator is called, and getIndicator returns it as is.
     */
    private IPagerIndicator iPagerIndicator;

    public void setOnListClickListener(OnListClickListener<Integer> onListClickListener) {
        this.onListClickListener = onListClickListener;
    }

    public BaseTabAdapter(MagicIndicator magicIndicator, String[] tabTitleList) {
        this.tabTitleList = tabTitleList;
        this.magicIndicator = magicIndicator;
    }

    @Override
    public int getCount() {
        // The tab count comes from the titles alone, but getTitleView has icons for only two
        // indices, so a titles array longer than two makes index 2 throw
        // ArrayIndexOutOfBoundsException.
        return tabTitleList.length;
    }

    public void setUnselectColor(int unselectColor) {
        this.unselectColor = unselectColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setiPagerIndicator(IPagerIndicator iPagerIndicator) {
        this.iPagerIndicator = iPagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // Initial icons: index 0 starts with its selected icon and index 1 with its unselected
        // one, matching a first tab that starts selected.
        int[] imgSrc = new int[]{
                R.mipmap.ic_sy_sel,
                R.mipmap.ic_wd,
        };
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.item_tab);
        ImageView titleImg = commonPagerTitleView.findViewById(R.id.title_img);
        titleImg.setImageResource(imgSrc[index]);
        TextView title = commonPagerTitleView.findViewById(R.id.title);
        title.setText(tabTitleList[index]);
        // Only the first tab gets the selected color at build time; the other keeps the layout's
        // text color until a deselect event sets unselectColor.
        if (index == 0) {
            title.setTextColor(selectColor);
        }
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the indicator by hand to the tapped index with zero scroll offset, then
                // passes index as both position and item to the listener.
                magicIndicator.onPageSelected(index);
                magicIndicator.onPageScrolled(index, 0, 0);
                if (onListClickListener != null) {
                    onListClickListener.itemClick(index, index);
                }
            }
        });
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int i, int i1) {
                // The icon is chosen by the index the navigator reports, not by the captured one:
                // 0 and 1 get their selected icons, and any other index keeps its current icon.
                title.setTextColor(selectColor);
                switch (i) {
                    case 0:
                        titleImg.setImageResource(R.mipmap.ic_sy_sel);
                        break;
                    case 1:
                        titleImg.setImageResource(R.mipmap.ic_wd_sel);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDeselected(int i, int i1) {
                // Mirrors onSelected with the unselected color and icons; indices other than 0 and
                // 1 keep their current icon.
                title.setTextColor(unselectColor);
                switch (i) {
                    case 0:
                        titleImg.setImageResource(R.mipmap.ic_sy_nor);
                        break;
                    case 1:
                        titleImg.setImageResource(R.mipmap.ic_wd);
                        break;
                }
            }

            @Override
            public void onLeave(int i, int i1, float v, boolean b) {

            }

            @Override
            public void onEnter(int i, int i1, float v, boolean b) {

            }
        });
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return iPagerIndicator;
    }
}
