package app.storage;

import android.os.Environment;

import fish.schedule.todo.reminder.R;

/**
 * 核心功能：存储相关的资源与路径。
 * 主要内容：
 * 依赖资源：@string/google_project_id。
 * 图片存储路径：SuperNote/image/（外部存储），仅在类初始化时拼接。
 */
public class StoragePaths {

    /**
     * Holds the resource id, not the string; resolving the text needs a Context.
     */
    public static int googleProjectIdRes = R.string.google_project_id;
    /** The sort order of the theme shown on Home, set at start. */
    public static int resourceId;

    static {
        String imagePath = Environment.getExternalStorageDirectory().getPath() + "/SuperNote/image/";
    }
}
