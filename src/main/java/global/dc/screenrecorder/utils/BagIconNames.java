/*
 * Builds a fresh list of thirteen icon file names, ic_bag_0.png through ic_bag_12.png, in index
 * order.
 */
package global.dc.screenrecorder.utils;

import java.util.ArrayList;

public class BagIconNames {
    public static ArrayList<String> getBagIconNames() {
        ArrayList<String> bagIconNames = new ArrayList<>(13);
        for (int i = 0; i < 13; i++) {
            bagIconNames.add("ic_bag_" + i + ".png");
        }
        return bagIconNames;
    }
}
