/*
 * Holds one attachment's name, optional file path, integer type and selection flag; the name-only
 * constructor leaves type at 0, and path stays null until setPath is called.
 */
package app.attachment;

public class Attachment {
    public String name;//名称
    public String path;
    public int type;
    public boolean selected;//是否选中

    public Attachment(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPath() {
        return path;
    }

    public Attachment(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
