package util;

/**
 * One intruder photo in the files directory.
 */
public class IntruderImage {
    /**
     * path and dateTime are plain text; nothing here checks them.
     */
    public String path;
    public boolean selected;
    public String dateTime;
}
