package com.elranor.engine.user;

/**
 * Base User data object
 *
 */
public abstract class  STUserData {
    /**
     * Numeric id.
     */
    public int id;

    public String sid;

    /**
     * String for debugging and string resolution.
     */
    public String name;

    /**
     * Used to tag user data to collect a list of data having that specific tag
     */
    public String tag = "";

    public void commit() {
        STUserDataManager.commit();
    }

    /**
     * Check if the data object is tagged as specified by <tag>.
     *
     * @param tag
     * @return true if data object is tagged.
     */
    public boolean isTagged(String tag) {
        // Matches whole space-separated tags only. Tag "ab" does not match the stored tags "cab"
        // and "abc".
        return (" " + this.tag + " ").contains(" " + tag + " ");
    }

    /**
     * Set tags. That will override the tags set previously.
     *
     * @param tag New tags.
     */
    public void setTag(String tag, boolean commitNow) {
        this.tag = tag;
        this.save(commitNow);
    }

    /**
     * Append a tag string to tag.
     *
     * @param tag
     */
    public void appendTag(String tag, boolean commitNow) {
        if (!this.isTagged(tag)) {
            // Tags are stored as one space-separated string. The first append gives a leading
            // space, which only removeTag trims off.
            this.tag += " " + tag;
            this.save(commitNow);
        }
    }

    /**
     * Removing a tag from data object.
     *
     * @param tag Tag string to remove.
     */
    public void removeTag(String tag, boolean commitNow) {
        // Removes the whole tag as literal text; longer tags containing it are left intact.
        this.tag = (" " + this.tag + " ").replace(" " + tag + " ", " ").trim();
        this.save(commitNow);
    }

    /**
     * Reset data objects value to its default value.
     */
    public abstract void reset(boolean commitNow);

    /**
     * Load data from persistent storage.
     */
    public void load() {
        // The tag is stored under its own key, sid followed by "tag", next to the value key.
        this.tag = STUserDataManager.loadString(this.sid + "tag", "");
    }

    /**
     * Save data to persistent storage.
     */
    public void save(boolean commitNow) {
        STUserDataManager.save(this.sid + "tag", this.tag, commitNow);
    }
}
