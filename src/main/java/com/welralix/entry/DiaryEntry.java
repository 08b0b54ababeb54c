/*
 * Holds one diary entry (title, ordered body items, tags, stickers, background, font, timestamps
 * and status flags) and passes it between Android components as a Parcelable. Body content is one
 * mixed list of AttachmentTypes. The query methods filter that list by runtime type to pull out
 * the text, image or audio parts. The text builders then join those parts into plain, share or
 * export strings. copyEntry gives a copy its own lists and new element objects. Equality and
 * hashing look only at folder and bookName, so entries with different ids but the same pair
 * compare equal.
 */
package com.welralix.entry;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.attachment.AttachmentTypes;
import app.util2.AppPrefs;
import app.util2.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/***
 * 日记
 */
public class DiaryEntry implements Parcelable {
    public Long id;
    public String folder;
    public DiaryTitle diaryTitle;
    /**
     * Ordered body content made of DiaryBodyText, DiaryBodyImage and DiaryBodyAudio items.
     * getFirstAudioInfo, getAllImageBody, getAllTextBody and every method built on them loop over
     * it without a null check, so it must be set before those calls.
     */
    public List<AttachmentTypes> diaryBodyList;
    /**
     * getAllTagString loops over this list without a null check, so it must be non-null before
     * that call.
     */
    public List<DiaryTagInfo> tagList;
    public List<DiaryStickerInfo> stickerList;
    public BackgroundEntry backgroundEntry;
    public FontHEntry fontHEntry;
    public long createTime;
    public long updateTime;
    /**
     * Read as epoch milliseconds by getShareText and getExportText, which wrap it in a Date before
     * formatting.
     */
    public long diaryTime;
    public String size;
    public String bookName;//日记本名字
    public boolean draft;//草稿标记
    public long version;
    public boolean deleted;//删除标记
    public boolean autoSave;

    /**
     * Leaves every reference field null and every flag false, so the list-based queries need their
     * lists set before use.
     */
    public DiaryEntry(){
        super();
    }

    /**
     * Stores each argument as given; the lists are not copied, so the caller and this entry share
     * them.
     */
    public DiaryEntry(Long id, String folder, DiaryTitle diaryTitle, List<AttachmentTypes> diaryBodyList, List<DiaryTagInfo> tagList, List<DiaryStickerInfo> stickerList, BackgroundEntry backgroundEntry, FontHEntry fontHEntry,
                      long createTime, long updateTime, long diaryTime, String size, String bookName, boolean draft, long version, boolean deleted, boolean autoSave) {
        this.id = id;
        this.folder = folder;
        this.diaryTitle = diaryTitle;
        this.diaryBodyList = diaryBodyList;
        this.tagList = tagList;
        this.stickerList = stickerList;
        this.backgroundEntry = backgroundEntry;
        this.fontHEntry = fontHEntry;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.diaryTime = diaryTime;
        this.size = size;
        this.bookName = bookName;
        this.draft = draft;
        this.version = version;
        this.deleted = deleted;
        this.autoSave = autoSave;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other makes every later field read from the wrong position.
     */
    public DiaryEntry(Parcel in) {
        // readValue pairs with writeValue, which lets a null id survive the round trip, unlike a
        // plain readLong.
        id = (Long) in.readValue(Long.class.getClassLoader());
        folder = in.readString();
        diaryTitle = in.readParcelable(DiaryTitle.class.getClassLoader());
        // readList fills a list it is given, so an empty one is created first; each element is
        // rebuilt from the type tag that writeList stored with it.
        diaryBodyList = new ArrayList<>();
        in.readList(diaryBodyList, AttachmentTypes.class.getClassLoader());
        tagList = in.createTypedArrayList(DiaryTagInfo.CREATOR);
        stickerList = in.createTypedArrayList(DiaryStickerInfo.CREATOR);
        backgroundEntry = in.readParcelable(BackgroundEntry.class.getClassLoader());
        fontHEntry = in.readParcelable(FontHEntry.class.getClassLoader());
        createTime = in.readLong();
        updateTime = in.readLong();
        diaryTime = in.readLong();
        size = in.readString();
        bookName = in.readString();
        // Booleans travel as one byte, with 1 for true; any non-zero byte reads back as true.
        draft = in.readByte() != 0;
        version = in.readLong();
        deleted = in.readByte() != 0;
        autoSave = in.readByte() != 0;
    }

    public static final Creator<DiaryEntry> CREATOR = new Creator<DiaryEntry>() {
        @Override
        public DiaryEntry createFromParcel(Parcel in) {
            return new DiaryEntry(in);
        }

        @Override
        public DiaryEntry[] newArray(int size) {
            return new DiaryEntry[size];
        }
    };

    public static Creator<DiaryEntry> getCREATOR() {
        return CREATOR;
    }

    /**
     * Builds a new entry by running copyEntry on a fresh instance.
     */
    public DiaryEntry(DiaryEntry entry){
        copyEntry(entry);
    }

    /**
     * Overwrites this entry with a copy of the given one and returns this for chaining. If a
     * source list is null, this entry's own list is left as it was rather than set to null. The
     * title is rebuilt through DiaryTitle's copy constructor, and the background and font through
     * their own copy constructors.
     */
    public DiaryEntry copyEntry(DiaryEntry entry){
        id = entry.id;
        diaryTitle = entry.diaryTitle!=null?new DiaryTitle(entry.diaryTitle):null;
        if(entry.diaryBodyList!=null){
            diaryBodyList = new ArrayList<>();
            for(AttachmentTypes info : entry.diaryBodyList){
                // Each branch rebuilds the item with its type's copy constructor. An item of any
                // other AttachmentTypes subtype matches no branch and is left out of the copy.
                // Image items also receive the source entry.
                if(info instanceof DiaryBodyImage){
                    diaryBodyList.add(new DiaryBodyImage((DiaryBodyImage) info,entry));
                }else if(info instanceof DiaryBodyText){
                    diaryBodyList.add(new DiaryBodyText((DiaryBodyText) info));
                }else if(info instanceof DiaryBodyAudio){
                    diaryBodyList.add(new DiaryBodyAudio((DiaryBodyAudio) info));
                }
            }
        }
        if(entry.tagList!=null){
            tagList = new ArrayList<>();
            for(DiaryTagInfo info : entry.tagList){
                tagList.add(new DiaryTagInfo(info));
            }
        }
        if(entry.stickerList!=null){
            stickerList = new ArrayList<>();
            for(DiaryStickerInfo info : entry.stickerList){
                stickerList.add(new DiaryStickerInfo(info));
            }
        }
        // Background and font are copied only when present; a null source value sets null here.
        backgroundEntry = entry.backgroundEntry!=null?new BackgroundEntry(entry.backgroundEntry):null;
        fontHEntry = entry.fontHEntry!=null?new FontHEntry(entry.fontHEntry):null;
        id = entry.id;
        createTime = entry.createTime;
        updateTime = entry.updateTime;
        diaryTime = entry.diaryTime;
        size = entry.size;
        folder = entry.folder;
        bookName = entry.bookName;
        draft = entry.draft;
        version = entry.version;
        deleted = entry.deleted;
        autoSave = entry.autoSave;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public DiaryTitle getDiaryTitle() {
        return diaryTitle;
    }

    public void setDiaryTitle(DiaryTitle diaryTitle) {
        this.diaryTitle = diaryTitle;
    }

    public List<AttachmentTypes> getDiaryBodyList() {
        return diaryBodyList;
    }

    public void setDiaryBodyList(List<AttachmentTypes> diaryBodyList) {
        this.diaryBodyList = diaryBodyList;
    }

    public List<DiaryTagInfo> getTagList() {
        return tagList;
    }

    public void setTagList(List<DiaryTagInfo> tagList) {
        this.tagList = tagList;
    }

    public List<DiaryStickerInfo> getStickerList() {
        return stickerList;
    }

    public void setStickerList(List<DiaryStickerInfo> stickerList) {
        this.stickerList = stickerList;
    }

    public BackgroundEntry getBackgroundEntry() {
        return backgroundEntry;
    }

    public void setBackgroundEntry(BackgroundEntry backgroundEntry) {
        this.backgroundEntry = backgroundEntry;
    }

    public FontHEntry getFontHEntry() {
        return fontHEntry;
    }

    public void setFontHEntry(FontHEntry fontHEntry) {
        this.fontHEntry = fontHEntry;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDiaryTime() {
        return diaryTime;
    }

    public void setDiaryTime(long diaryTime) {
        this.diaryTime = diaryTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean getDraft(){
        return draft;
    }

    public void setDraft(boolean draft){
        this.draft = draft;
    }

    public boolean isDraft() {
        return draft;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public boolean getAutoSave(){
        return autoSave;
    }

    public boolean getDeleted() {
        return deleted;
    }

    /**
     * Returns the first audio item in list order, or null when there is none; diaryBodyList must
     * be non-null.
     */
    public DiaryBodyAudio getFirstAudioInfo(){
        DiaryBodyAudio audio = null;
        for (AttachmentTypes diaryBody:diaryBodyList) {
            if(diaryBody instanceof DiaryBodyAudio){
                audio = (DiaryBodyAudio) diaryBody;
                break;
            }
        }
        return audio;
    }

    /**
     * Checks for a null body list and returns an empty list in that case. Otherwise it adds every
     * URI of each image body in body order, passing this entry to getUriList.
     */
    public ArrayList<Uri> getAllImageUri(){
        ArrayList<Uri> resultList = new ArrayList<>();
        if(diaryBodyList!=null){
            for(AttachmentTypes body : diaryBodyList){
                if(body instanceof DiaryBodyImage){
                    resultList.addAll(((DiaryBodyImage) body).getUriList(this));
                }
            }
        }
        return resultList;
    }

    /***
     * 获取所有Tag
     * @return  所有Tag
     */
    public String getAllTagString(){
        // Joins tags with no separator, so tags "a" and "b" give "ab" and an empty list gives "".
        // A null tag value is appended as the text "null".
        String allTag = "";
        for(DiaryTagInfo info : tagList){
            allTag = allTag + info.getTag();
        }
        return allTag;
    }

    /**
     * Flattens every Info of every image body into one list, keeping body order and then each
     * body's image order.
     */
    public List<DiaryBodyImage.Info> getAllImageInfo(){
        List<DiaryBodyImage> allImage = getAllImageBody();
        List<DiaryBodyImage.Info> allImageInfo = new ArrayList<>();
        for(DiaryBodyImage body : allImage){
            allImageInfo.addAll(body.getImageList());
        }
        return allImageInfo;
    }

    /**
     * Keeps body order; items of other types are skipped.
     */
    public List<DiaryBodyImage> getAllImageBody(){
        List<DiaryBodyImage> allImage = new ArrayList<>();
        for(AttachmentTypes body : diaryBodyList){
            if(body instanceof DiaryBodyImage){
                allImage.add((DiaryBodyImage) body);
            }
        }
        return allImage;
    }

    public List<DiaryBodyText> getAllTextBody(){
        List<DiaryBodyText> allText = new ArrayList<>();
        for(AttachmentTypes body : diaryBodyList){
            if(body instanceof DiaryBodyText){
                allText.add((DiaryBodyText) body);
            }
        }
        return allText;
    }


    /**
     * With a title "T", text bodies "a" and "b" and both flags true, the result is "T\na\nb". With
     * containsSeparator false it is "Tab". containsTitle needs a non-null diaryTitle with a
     * non-null titleText.
     */
    public String getAllText(boolean containsTitle,boolean containsSeparator){
        StringBuilder allText = new StringBuilder();
        if(containsTitle){
            allText.append(getDiaryTitle().getTitleText().getContent());
            if(containsSeparator){
                allText.append("\n");
            }
        }
        List<DiaryBodyText> textBodyList = getAllTextBody();
        for(int i=0;i<textBodyList.size();i++){
            DiaryBodyText body = textBodyList.get(i);
            allText.append(body.getContent());
            // The newline goes only between text bodies, never after the last one.
            if(containsSeparator && (i!=textBodyList.size() - 1)){
                allText.append("\n");
            }
        }
        return allText.toString();
    }

    /***
     * 获取所有文本内容，不包括末尾的"\n"
     * @return  所有文本内容
     */
    public String getAllText(boolean containsTitle){
        return getAllText(containsTitle,true);
    }

    /**
     * Joins text body contents with no title and no separators, so bodies "a" and "b" give "ab".
     */
    public String getAllTextWithoutRow(){
        List<DiaryBodyText> textList = getAllTextBody();
        StringBuilder allText = new StringBuilder();
        for(DiaryBodyText body : textList){
            allText.append(body.getContent());
        }
        return allText.toString();
    }

    /**
     * Returns true as soon as any image Info has a blank image name or any audio item has a blank
     * audio name. A null body list, or a null image list inside an image body, is skipped and
     * counts as false.
     */
    public boolean hasLocalFile(){
        if(diaryBodyList!=null){
            for(AttachmentTypes attachment : diaryBodyList){
                if(attachment instanceof DiaryBodyImage){
                    DiaryBodyImage bodyImage = (DiaryBodyImage) attachment;
                    if(bodyImage.getImageList()!=null){
                        for(DiaryBodyImage.Info imageInfo : bodyImage.getImageList()){
                            if(StringUtils.isBlank(imageInfo.getImageName())){
                                return true;
                            }
                        }
                    }
                }else if(attachment instanceof DiaryBodyAudio){
                    DiaryBodyAudio bodyAudio = (DiaryBodyAudio) attachment;
                    if(StringUtils.isBlank(bodyAudio.getAudioName())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With a date string D, title "T" and bodies "a" and "b", the result is "\nDate: D\n\nTitle:
     * T\na\nb\n\n". The title must be non-null.
     */
    public String getShareText(SimpleDateFormat format){
        StringBuilder text = new StringBuilder();
        text.append("\n");
        long dailyTime = getDiaryTime();
        String time = "Date: " + format.format(new Date(dailyTime));
        text.append(time);
        text.append("\n");
        text.append("\n");
        text.append("Title: ").append(getDiaryTitle().getTitleText().getContent());
        text.append("\n");
        List<DiaryBodyText> textBodyList = getAllTextBody();
        for(DiaryBodyText body : textBodyList){
            text.append(body.getContent());
            text.append("\n");
        }
        text.append("\n");
        return text.toString();
    }

    /**
     * Same layout as getShareText but without the "Date: " and "Title: " labels. It ends with a
     * dashed line instead of the final blank line.
     */
    public String getExportText(SimpleDateFormat format){
        StringBuilder text = new StringBuilder();
        text.append("\n");
        long dailyTime = getDiaryTime();
        String time = format.format(new Date(dailyTime));
        text.append(time);
        text.append("\n");
        text.append("\n");
        text.append(getDiaryTitle().getTitleText().getContent());
        text.append("\n");
        List<DiaryBodyText> textBodyList = getAllTextBody();
        for(DiaryBodyText body : textBodyList){
            text.append(body.getContent());
            text.append("\n");
        }
        AppPrefs.isWatermarkRemoved();
        text.append("---------------------------------------------\n");
        return text.toString();
    }

    /**
     * Book name "Life", id 7 and ext ".txt" give "Life_diary7.txt". A null book name or id is
     * appended as "null" by StringBuilder.
     */
    public String getExportFileName(String ext){
        StringBuilder name = new StringBuilder();
        name.append(getBookName());
        name.append("_");
        name.append("diary").append(getId()).append(ext);
        return name.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must stay in step with the Parcel constructor: id, folder, title, body list, tags,
     * stickers, background, font, three times, size, book name, draft, version, deleted, autoSave.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(folder);
        dest.writeParcelable(diaryTitle, flags);
        // writeList stores each element with its type tag so readList can restore the concrete
        // subtype.
        dest.writeList(diaryBodyList);
        dest.writeTypedList(tagList);
        dest.writeTypedList(stickerList);
        dest.writeParcelable(backgroundEntry, flags);
        dest.writeParcelable(fontHEntry, flags);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(diaryTime);
        dest.writeString(size);
        dest.writeString(bookName);
        dest.writeByte((byte) (draft ? 1 : 0));
        dest.writeLong(version);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (autoSave ? 1 : 0));
    }

    /**
     * Compares only folder and bookName. If either is null on this entry, the result is false
     * unless obj is this same instance.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==this){
            return true;
        }
        if(!(obj instanceof DiaryEntry)){
            return false;
        }
        boolean folderEquals = false;
        boolean nameEquals = false;
        if(folder!=null){
            folderEquals = folder.equals(((DiaryEntry) obj).folder);
        }
        if(bookName!=null){
            nameEquals = bookName.equals(((DiaryEntry) obj).bookName);
        }
        return folderEquals && nameEquals;
    }

    /**
     * Hashes the same two fields equals compares, so equal entries hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(folder,bookName);
    }

    @Override
    public String toString() {
        return "DiaryEntry{" +
                "id=" + id +
                ", folder='" + folder + '\'' +
                ", diaryTitle=" + diaryTitle +
                ", diaryBodyList=" + diaryBodyList +
                ", tagList=" + tagList +
                ", stickerList=" + stickerList +
                ", backgroundEntry=" + backgroundEntry +
                ", fontHEntry=" + fontHEntry +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", diaryTime=" + diaryTime +
                ", size='" + size + '\'' +
                ", bookName='" + bookName + '\'' +
                ", draft=" + draft +
                ", version=" + version +
                ", deleted=" + deleted +
                ", autoSave=" + autoSave +
                '}';
    }
}
