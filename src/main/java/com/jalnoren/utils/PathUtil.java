/*
 * Builds the absolute path of an app icon file under the files directory.
 */
package com.jalnoren.utils;

import com.sinyee.jalnoren.base.AppContext;

import java.io.File;

public class PathUtil {
    /**
     * 应用图标文件位置，例如 files/icon/com_jalnoren_game.png
     */
    public static String getIconPath(String packageName) {
        // The name is inserted unchanged, without dealPackageName, so callers pass it already
        // flattened to get the form shown above.
        return new File(AppContext.get().getFilesDir(), "icon/" + packageName + ".png").getAbsolutePath();
    }
}
