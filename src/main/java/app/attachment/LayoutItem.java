/*
 * Describes a layout entry by integer key, title, level, sort order and size. Equality and hashing
 * use the key alone, so two items with the same key count as one in sets and maps whatever their
 * other fields hold.
 */
package app.attachment;

import java.util.Objects;

public class LayoutItem {
    public int key;
    public String title;//名称
    public int level;
    public int sortOrder;//排序编号
    public int width;
    public int height;

    public LayoutItem() {
    }

    public void setCollapsed(boolean expand) {

    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getKey() {
        return key;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Items with key 3 but different titles or sizes are equal, so a list contains or remove call
     * for key 3 matches either one.
     */
    @Override
    public boolean equals(Object obj) {//key相同，就当做相同的元素
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LayoutItem)) {
            return false;
        }
        LayoutItem other = (LayoutItem) obj;
        if (key != other.key) {
            return false;
        }
        return true;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Hashes only the key so that it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    public LayoutItem(int key) {//只需要key 的构造方法
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LayoutItem(int key, int level, int width, int height) {
        this.key = key;
        this.level = level;
        this.width = width;
        this.height = height;
    }
}
