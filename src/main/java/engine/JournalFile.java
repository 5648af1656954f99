/*
 * Java handle for a native-side record with a name and a size, which are read and written only
 * through native getters and setters. The no-argument constructor creates a new native object with
 * __New, while the int constructor wraps an existing reference. Both register with Seq. Equality,
 * hashing and toString read the values natively on each call.
 */
package engine;

import go.Seq;

import java.util.Arrays;

public final class JournalFile implements Seq.Proxy {
    private final int refnum;

    static {
        // Forces Engine's static initializer, so the binding is loaded before __New runs.
        Engine.touch();
    }

    public JournalFile() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof JournalFile)) {
            return false;
        }
        JournalFile other = (JournalFile) obj;
        String name1 = getName();
        String name2 = other.getName();
        // A null name equals only another null name; a non-null name is compared with
        // String.equals.
        if (name1 == null) {
            if (name2 != null) {
                return false;
            }
        } else if (!name1.equals(name2)) {
            return false;
        }
        return getSize() == other.getSize();
    }

    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }

    public final native String getName();

    public final native long getSize();

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal handles hash alike.
        return Arrays.hashCode(new Object[]{getName(), Long.valueOf(getSize())});
    }

    public final native void setName(String name);

    public final native void setSize(long size);

    @Override
    public String toString() {
        // For example, name "a" and size 3 give "JournalFile{Name:a,Size:3,}", trailing comma
        // included.
        return "JournalFile" + "{" + "Name:" + getName() + "," + "Size:" + getSize() + "," + "}";
    }

    /**
     * Wraps an existing native reference ref instead of creating a new object.
     */
    public JournalFile(int ref) {
        this.refnum = ref;
        Seq.trackGoRef(ref, this);
    }
}
