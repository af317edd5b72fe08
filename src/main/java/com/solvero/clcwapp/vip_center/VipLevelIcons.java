/*
 * Maps a member level to an icon resource. Levels 1 to 4 each pick their own icon, and any other
 * value, including 0, negatives and 5 or more, keeps the icon_gold_diamond default.
 */
package com.solvero.clcwapp.vip_center;

import com.solvero.clcwapp.R;

public class VipLevelIcons {
    public static int getVipIconRes (int level) {
        int iconRes = R.mipmap.icon_gold_diamond;
        switch (level) {
            case 1:
                iconRes = R.mipmap.icon_gold_general;
                break;
            case 2:
                iconRes = R.mipmap.icon_gold_silver;
                break;
            case 3:
                iconRes = R.mipmap.icon_gold_gold;
                break;
            case 4:
                iconRes = R.mipmap.icon_gold_pt;
                break;
        }
        return iconRes;
    }
}
