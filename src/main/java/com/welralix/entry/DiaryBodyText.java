/*
 * Holds one text block of a diary entry: plain and HTML content, a typeface name, a color string
 * and a gravity. Gravity starts as Gravity.START. The block travels by Parcel in a field order
 * shared by writeToParcel and the Parcel constructor.
 */
package com.welralix.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import app.attachment.AttachmentTypes;

public class DiaryBodyText extends AttachmentTypes implements Parcelable {

    /**
     * Delegates to the Parcel constructor, so the read order there must match writeToParcel.
     */
    public static final Creator<DiaryBodyText> CREATOR = new Creator<DiaryBodyText>() {
        @Override
        public DiaryBodyText createFromParcel(Parcel in) {
            return new DiaryBodyText(in);
        }

        @Override
        public DiaryBodyText[] newArray(int size) {
            return new DiaryBodyText[size];
        }
    };

    /**
     * text
     */
    public String type = "text";

    public String content;
    public String contentHtml;
    public String typefaceName;
    public String textColor;
    /**
     * Without a setter call or a parceled value the text aligns to the start edge, which follows
     * layout direction.
     */
    public int gravity = Gravity.START;

    /**
     * Copies content, HTML, typeface, color and gravity; type is not copied and keeps its field
     * default.
     */
    public DiaryBodyText(DiaryBodyText bodyText) {
        content = bodyText.content;
        contentHtml = bodyText.contentHtml;
        typefaceName = bodyText.typefaceName;
        textColor = bodyText.textColor;
        gravity = bodyText.gravity;
    }

    public DiaryBodyText() {
        super();
    }

    /**
     * Reads type, the four strings and then gravity, the same order writeToParcel writes them.
     */
    public DiaryBodyText(Parcel in) {
        type = in.readString();
        content = in.readString();
        contentHtml = in.readString();
        typefaceName = in.readString();
        textColor = in.readString();
        gravity = in.readInt();
    }

    public String getContent() {
        return content;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public int getGravity() {
        return gravity;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getType() {
        return type;
    }

    public String getTypefaceName() {
        return typefaceName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypefaceName(String typefaceName) {
        this.typefaceName = typefaceName;
    }

    @Override
    public String toString() {
        return "DiaryBodyText{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", contentHtml='" + contentHtml + '\'' +
                ", typefaceName='" + typefaceName + '\'' +
                ", textColor=" + textColor +
                ", gravity=" + gravity +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these back in this exact order; add or reorder fields in both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(contentHtml);
        dest.writeString(typefaceName);
        dest.writeString(textColor);
        dest.writeInt(gravity);
    }
}
