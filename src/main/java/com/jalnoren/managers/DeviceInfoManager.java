/*
 * Scans the installed packages for names that begin with the com.jalnoren prefix. It reports as
 * text whether at most one such package is present.
 */
package com.jalnoren.managers;

import android.content.pm.PackageInfo;

import com.sinyee.jalnoren.base.AppContext;

public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager get() {
        return INSTANCE;
    }

    /**
     * 设备上是否只装了本公司（包名前缀 com.jalnoren）的这一个应用，"true" 或 "false"
     */
    public String isOnlyOneJalnorenAppStr() {
        int count = 0;
        // Flag 0 asks for basic package entries only. On recent Android versions,
        // package-visibility rules can limit which packages this list contains.
        for (PackageInfo info : AppContext.get().getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith("com.jalnoren")) {
                count++;
            }
        }
        // For example, a count of 0 or 1 gives "true" and a count of 2 gives "false".
        return String.valueOf(count <= 1);
    }
}
