/*
 * Decides the view type for each home-screen card and fills a list with the default card order.
 * getCardType returns 1 for the four live-detail keys and 2 for everything else, and it never
 * returns 1 for position 0. initCardOrder appends keys without clearing the list first.
 */
package app.ui;

import util.ListUtils;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 首页卡片辅助类
 */
public class HomeCardHelper {

    /**
     * 返回指定索引的 item type
     */
    public static int getCardType(List<String> cards, int position) {
        // The check needs position > 0, so index 0 always gets type 2. An index past the end also
        // gets type 2. For example, with ["main_ui_live", "humidity_live"], position 1 gives 1 and
        // position 0 gives 2.
        if (position > 0 && position < ListUtils.size(cards)) {
            String key = cards.get(position);
            if ("humidity_live".equals(key)
                    || "real_feel_temp_live".equals(key)
                    || "visible_live".equals(key)
                    || "pressure_live".equals(key)) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * 创建指定类型的卡片 ViewHolder，当前总是返回 null
     */
    public static RecyclerView.ViewHolder createCardViewHolder(Context context, ViewGroup parent, int type) {
        return null;
    }

    /**
     * 初始化卡片顺序
     */
    public static void initCardOrder(List<String> cards) {
        // None of the 13 keys appended here is one of the four type-1 keys; "visible" differs from
        // "visible_live". A list built only by this method therefore maps every position to type
        // 2.
        cards.add("main_ui_live");
        cards.add("hours");
        cards.add("admob_native_small");
        cards.add("wind");
        cards.add("admob_native_a");
        cards.add("rainfall");
        cards.add("visible");
        cards.add("admob_native_b");
        cards.add("uiv");
        cards.add("sun_rise_and_set");
        cards.add("daily_b");
        cards.add("cloud_map");
        cards.add("weather_source");
    }

}
