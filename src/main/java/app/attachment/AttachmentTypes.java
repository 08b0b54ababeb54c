/*
 * String constants naming three attachment kinds: image, audio and text.
 */
package app.attachment;

public abstract class AttachmentTypes {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_TEXT = "text";
}
