/*
 * Exposes the read and write external storage permission pair as one static array, built once in
 * the static initializer when the class first loads.
 */
package app.storage;

import android.Manifest;

import kotlin.collections.CollectionsKt;

import java.util.Locale;

/**
 * 核心功能：集中管理应用所需权限。
 * 主要内容：
 * 定义存储权限数组。
 * 特点：类初始化时还会构建Locale列表等（部分内容冗余）。
 */
public class PermissionConfig {

    /**
     * Final fixes only the reference; callers can still overwrite elements, and every reader of
     * this array would see the change.
     */
    public static final String[] permissions;

    static {
        CollectionsKt.listOf(new Locale[]{null, new Locale("de"), new Locale("es"), new Locale("id"), new Locale("en"), new Locale("fil"), new Locale("fr"), new Locale("in"), new Locale("it"), new Locale("ms"), new Locale("pt"), new Locale("ru"), new Locale("pl"), new Locale("tr"), new Locale("ar"), new Locale("fa"), new Locale("hi"), new Locale("te"), new Locale("th"), new Locale("ko"), Locale.TAIWAN, Locale.SIMPLIFIED_CHINESE, new Locale("ja")});
        String.valueOf('\n');
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 录音权限
        String[] recordPermissions = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
    }
}
