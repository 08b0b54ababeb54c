package app.data;

/**
 * An event posted on the EventBus: a code that says what changed (1002 task added, 1003 task
 * changed or deleted, 1005 category added, 1006 category deleted, 1007 categories changed, 1010
 * tasks loaded, 1011 sync finished) and the id it concerns.
 */
public class TaggedValue {
    public int tag;
    public long value;

    public TaggedValue(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
