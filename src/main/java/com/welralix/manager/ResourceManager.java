/*
 * Keeps the available mood packs behind a lazily created shared instance and picks the active one
 * by the mood style stored in AppPrefs. The list starts empty. The first getMoodPacks call, which
 * getCurrentPack also makes, fills it with a built-in "basic" pack of ten moods. The constructor
 * calls initialize, which passes the context to loadResources.
 */
package com.welralix.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util2.AppPrefs;
import app.util2.StringUtils;

import com.google.gson.Gson;
import com.welralix.entry.MoodEntry;
import com.welralix.entry.MoodPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceManager
{
    public static ResourceManager instance;
    
    public List<MoodPack> moodPacks;
    
    /**
     * Returns the pack whose name exactly equals the stored style. A blank style, or one that
     * matches no pack, falls back to the first pack, which is "basic" when the list was filled by
     * default.
     */
    public MoodPack getCurrentPack()
    {
        List<MoodPack> packs = getMoodPacks();
        String currentPackName = AppPrefs.getMoodStyle();
        if (!StringUtils.isBlank(currentPackName))
        {
            for (MoodPack pack : packs)
            {
                if (pack.getPackName().equals(currentPackName))
                {
                    return pack;
                }
            }
        }
        return moodPacks.get(0);
    }
    
    // 可用心情
    public List<MoodPack> getMoodPacks()
    {
        
        // The default fill runs only while the list is empty, so repeated calls never add the
        // basic pack twice. Its entries are mood_basic_001 to mood_basic_010, in order.
        if (moodPacks.size() == 0)
        {
            ArrayList<MoodEntry> basic = new ArrayList<>();
            basic.add(new MoodEntry("mood_basic_001", false));
            basic.add(new MoodEntry("mood_basic_002", false));
            basic.add(new MoodEntry("mood_basic_003", false));
            basic.add(new MoodEntry("mood_basic_004", false));
            basic.add(new MoodEntry("mood_basic_005", false));
            basic.add(new MoodEntry("mood_basic_006", false));
            basic.add(new MoodEntry("mood_basic_007", false));
            basic.add(new MoodEntry("mood_basic_008", false));
            basic.add(new MoodEntry("mood_basic_009", false));
            basic.add(new MoodEntry("mood_basic_010", false));
            moodPacks.add(new MoodPack("basic", false, basic));
        }
        return moodPacks;
    }
    
    public ResourceManager(Context context)
    {
        Collections.synchronizedList(new ArrayList<>());
        new Handler(Looper.getMainLooper());
        new Gson();
        moodPacks = new ArrayList<>();
        initialize(context);
    }
    
    /**
     * The context is used only when the first instance is built; later calls ignore it and return
     * the existing manager.
     */
    public static ResourceManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (ResourceManager.class)
            {
                if (instance == null)
                {
                    instance = new ResourceManager(context);
                }
            }
        }
        return instance;
    }
    
    public final void initialize(final Context context)
    {
        loadResources(context);
    }
    
    public static void setPackName(String name)
    {
        
    }
    
    public void loadResources(Context context)
    {

    }
    
}
