/*
 * Keeps the diary's entries in a shared, lazily created manager and maps diary folders onto
 * directories under <app dir>/diary, creating missing ones as it goes. Readers get copies of the
 * entry list through copyEntries rather than the list itself. The mood, sticker and background
 * paths take their folder from the shared instance. A static block builds a Gson with a
 * deserializer that turns a JSON array into attachment bodies according to each element's "type"
 * field.
 */
package com.welralix.manager;

import android.os.Handler;
import android.os.Looper;

import app.attachment.AttachmentTypes;
import app.util2.AppDirs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.welralix.entry.DiaryBodyAudio;
import com.welralix.entry.DiaryBodyImage;
import com.welralix.entry.DiaryBodyText;
import com.welralix.entry.DiaryEntry;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DiaryManager
{
    
    static
    {
        // The anonymous TypeToken subclass captures the generic List<AttachmentTypes> type, which
        // a class literal cannot express, so the adapter applies only to that exact list type.
        new GsonBuilder().registerTypeAdapter(new TypeToken<List<AttachmentTypes>>()
            {}
            .getType(), new JsonDeserializer<List<AttachmentTypes>>()
            {
                @Override
                public List<AttachmentTypes> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                {
                    List<AttachmentTypes> attachmentTypes = new ArrayList<>();
                    JsonArray jsonArray = json.getAsJsonArray();
                    if (jsonArray != null)
                    {
                        for (JsonElement jsonElement : jsonArray)
                        {
                            // Each element must be an object with a string "type" field; otherwise
                            // getAsJsonObject, get or getAsString throws and the whole list fails
                            // to parse.
                            String type = jsonElement.getAsJsonObject().get("type").getAsString();
                            // "image", "text" and "audio" go to their body classes through the
                            // context, so nested fields use the same Gson settings. Any other tag
                            // is skipped: for example, [{type:"image"},{type:"video"}] gives a
                            // one-element list.
                            if ("image".equals(type))
                            {
                                DiaryBodyImage diaryBodyImage = context.deserialize(jsonElement, DiaryBodyImage.class);
                                attachmentTypes.add(diaryBodyImage);
                            }
                            else if ("text".equals(type))
                            {
                                DiaryBodyText diaryBodyText = context.deserialize(jsonElement, DiaryBodyText.class);
                                attachmentTypes.add(diaryBodyText);
                            }
                            else if ("audio".equals(type))
                            {
                                DiaryBodyAudio diaryBodyAudio = context.deserialize(jsonElement, DiaryBodyAudio.class);
                                attachmentTypes.add(diaryBodyAudio);
                            }
                        }
                    }
                    return attachmentTypes;
                }
            }).create();
    }
    
    public static DiaryManager instance;
    
    public String folderName = "default";
    
    /**
     * Holds every entry, deleted ones included; each single list call is synchronized on the list
     * itself.
     */
    public List<DiaryEntry> entries = Collections.synchronizedList(new ArrayList<>());
    
    public DiaryManager()
    {
        new Random();
        new Handler(Looper.getMainLooper());
        // 先清空
        entries.clear();
    }
    
    /**
     * The second null check, made under the class lock, stops two threads that both saw null from
     * building two managers.
     */
    public static DiaryManager getInstance()
    {
        if (instance == null)
        {
            synchronized (DiaryManager.class)
            {
                if (instance == null)
                {
                    instance = new DiaryManager();
                }
            }
        }
        return instance;
    }
    
    public String getFolderName()
    {
        
        return this.folderName;
    }
    
    public List<DiaryEntry> getEntries()
    {
        return copyEntries(false);
    }
    
    /**
     * Builds a fresh ArrayList of entries made with DiaryEntry's copy constructor, so adding to or
     * removing from the result leaves entries untouched. Deleted entries are dropped unless
     * includeDeleted is true. For example, three entries with one deleted give two copies from
     * getEntries and three from copyEntries(true).
     */
    public final synchronized List<DiaryEntry> copyEntries(boolean includeDeleted)
    {
        List<DiaryEntry> newL = new ArrayList<>();
        for (DiaryEntry entry : entries)
        {
            if (!includeDeleted && entry.isDeleted()) continue;
            newL.add(new DiaryEntry(entry));
        }
        
        return newL;
    }
    
    /**
     * Resolves <root>/<name> and creates both levels if they are absent. The mkdirs result is not
     * checked, so the returned File may still not exist.
     */
    public static File getSubDir(String folderName, String name)
    {
        File dir = new File(getRootDir(folderName), name);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }
    
    public static File getRootDir(String folderName)
    {
        File root = new File(AppDirs.getAppDirectory().getAbsolutePath() + "/diary/" + folderName);
        if (!root.exists())
        {
            root.mkdirs();
        }
        return root;
    }
    
    public static File getBackupDir()
    {
        
        // This is the same directory getRootDir gives for a diary folder named "backup".
        return getRootDir("backup");
    }
    
    /**
     * Only <root>/<yyyy_MM> is created here. The pics directory itself is returned uncreated, and
     * the audio and video helpers behave the same way.
     */
    public static File getPicsDir(String folderName, String yyyy_MM)
    {
        return new File(getSubDir(folderName, yyyy_MM), "pics");
    }
    
    public static File getAudiosDir(String folderName, String yyyy_MM)
    {
        return new File(getSubDir(folderName, yyyy_MM), "audios");
    }
    
    public static File getVideosDir(String folderName, String yyyy_MM)
    {
        return new File(getSubDir(folderName, yyyy_MM), "videos");
    }
    
    public static File getMoodsDir()
    {
        // Reads the folder from the shared instance, so this call creates the manager if none
        // exists. For example, folder "default" gives <app dir>/diary/default/moods.
        File dir = getSubDir(getInstance().getFolderName(), "moods");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }
    
    public static File getStickersDir()
    {
        File dir = getSubDir(getInstance().getFolderName(), "stickers");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }
    
    public static File getBackgroundsDir()
    {
        File dir = getSubDir(getInstance().getFolderName(), "backgrounds");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }
    
}
