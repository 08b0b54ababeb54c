/*
 * Carries one background description for a template: a mode string meant to hold MODE_IMAGE or
 * MODE_COLOR, plus a file name, a color, an int blur level and other display settings. Most of
 * these are held as strings, and a float is kept for the border width percent. It can be copied
 * field by field or sent between Android components as a Parcelable. For that, writeToParcel and
 * the Parcel constructor must agree on the order of the fields.
 */
package com.welralix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateBackground implements Parcelable
{
    
    /**
     * These are the values intended for mode, but nothing in this class checks that mode holds one
     * of them.
     */
    public static final String MODE_IMAGE = "image";
    
    public static final String MODE_COLOR = "color";

    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild objects from a Parcel.
     * It delegates to the Parcel constructor.
     */
    public static final Creator<TemplateBackground> CREATOR = new Creator<TemplateBackground>()
    {
        @Override
        public TemplateBackground createFromParcel(Parcel source)
        {
            return new TemplateBackground(source);
        }

        @Override
        public TemplateBackground[] newArray(int size)
        {
            return new TemplateBackground[size];
        }
    };

    public TemplateBackground()
    {
        
    }
    
    /**
     * Copies all fifteen fields. The strings are immutable and the rest are primitives, so the
     * copy shares no mutable state with tb.
     */
    public TemplateBackground(TemplateBackground tb)
    {
        this.alpha = tb.alpha;
        this.mode = tb.mode;
        this.blur = tb.blur;
        this.tileMode = tb.tileMode;
        this.fileName = tb.fileName;
        this.color = tb.color;
        this.location = tb.location;
        this.angle = tb.angle;
        this.scale = tb.scale;
        this.radius = tb.radius;
        this.maskId = tb.maskId;
        this.scaleType = tb.scaleType;
        this.borderWidthPercent = tb.borderWidthPercent;
        this.borderColor = tb.borderColor;
        this.borderWidth = tb.borderWidth;
    }
    
    /**
     * Reads values in exactly the order writeToParcel writes them, with location right after blur
     * rather than in declaration order. A new field must go at the same position in both methods,
     * or every later value is read into the wrong field.
     */
    public TemplateBackground(Parcel in)
    {
        this.alpha = in.readString();
        this.mode = in.readString();
        this.blur = in.readInt();
        this.location = in.readString();
        this.tileMode = in.readString();
        this.fileName = in.readString();
        this.color = in.readString();
        this.angle = in.readString();
        this.scale = in.readString();
        this.radius = in.readString();
        this.maskId = in.readString();
        this.scaleType = in.readString();
        this.borderWidthPercent = in.readFloat();
        this.borderColor = in.readString();
        this.borderWidth = in.readString();
    }
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Any string may be null. Parcel.writeString records the null and readString returns it,
        // so unset fields survive the round trip.
        dest.writeString(this.alpha);
        dest.writeString(this.mode);
        dest.writeInt(this.blur);
        dest.writeString(this.location);
        dest.writeString(this.tileMode);
        dest.writeString(this.fileName);
        dest.writeString(this.color);
        dest.writeString(this.angle);
        dest.writeString(this.scale);
        dest.writeString(this.radius);
        dest.writeString(this.maskId);
        dest.writeString(this.scaleType);
        dest.writeFloat(this.borderWidthPercent);
        dest.writeString(this.borderColor);
        dest.writeString(this.borderWidth);
    }
    
    public String getAlpha()
    {
        return alpha;
    }
    
    public void setAlpha(String alpha)
    {
        this.alpha = alpha;
    }
    
    public String getMode()
    {
        return mode;
    }
    
    public void setMode(String mode)
    {
        this.mode = mode;
    }
    
    public int getBlur()
    {
        return blur;
    }
    
    public void setBlur(int blur)
    {
        this.blur = blur;
    }
    
    public String getTileMode()
    {
        return tileMode;
    }
    
    public void setTileMode(String tileMode)
    {
        this.tileMode = tileMode;
    }
    
    public String getFileName()
    {
        return fileName;
    }
    
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    
    public String getColor()
    {
        return color;
    }
    
    public void setColor(String color)
    {
        this.color = color;
    }
    
    public String getLocation()
    {
        return location;
    }
    
    public void setLocation(String location)
    {
        this.location = location;
    }
    
    public String getAngle()
    {
        return angle;
    }
    
    public void setAngle(String angle)
    {
        this.angle = angle;
    }
    
    public String getScale()
    {
        return scale;
    }
    
    public void setScale(String scale)
    {
        this.scale = scale;
    }
    
    public String getRadius()
    {
        return radius;
    }
    
    public void setRadius(String radius)
    {
        this.radius = radius;
    }
    
    public String getMaskId()
    {
        return maskId;
    }
    
    public void setMaskId(String maskId)
    {
        this.maskId = maskId;
    }
    
    public String getScaleType()
    {
        return scaleType;
    }
    
    public void setScaleType(String scaleType)
    {
        this.scaleType = scaleType;
    }
    
    public float getBorderWidthPercent()
    {
        return borderWidthPercent;
    }
    
    public void setBorderWidthPercent(float borderWidthPercent)
    {
        this.borderWidthPercent = borderWidthPercent;
    }
    
    public String getBorderColor()
    {
        return borderColor;
    }
    
    public void setBorderColor(String borderColor)
    {
        this.borderColor = borderColor;
    }
    
    public String getBorderWidth()
    {
        return borderWidth;
    }
    
    public void setBorderWidth(String borderWidth)
    {
        this.borderWidth = borderWidth;
    }
    
    /**
     * The fields are public, so code can set them directly and bypass the accessors, which add no
     * checks anyway.
     */
    public String alpha;
    
    public String mode;
    
    // 模糊级别
    public int blur;
    
    public String location;
    
    public String tileMode;
    
    public String fileName;
    
    public String color;
    
    public String angle;
    
    public String scale;
    
    public String radius;
    
    public String maskId;
    
    public String scaleType;
    
    /**
     * This field is a float, unlike borderWidth, which is text. Neither is derived from the other
     * in this class.
     */
    public float borderWidthPercent;
    
    public String borderColor;
    
    public String borderWidth;
}
