/*
 * Wraps a file path and reads the file's modification time and size from disk on every call,
 * without caching.
 */
package codes.by.vijay.chatassistant.Models;

import codes.by.vijay.chatassistant.Helper.GetDateAndTime;
import codes.by.vijay.chatassistant.Helper.Utils;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileObjects {

    public String FilePath;

    public FileObjects(String filePath) {
        FilePath = filePath;
    }

    public String getFilePath() {
        return FilePath;
    }

    public String getFileModifiedDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format accepts the long from lastModified as milliseconds; a missing file
        // reports 0, which is the epoch.
        return GetDateAndTime.getTimeStamp(sdf.format(new File(FilePath).lastModified()));
    }

    public String getFileSize() {
        return Utils.readableFileSize(new File(FilePath).length());
    }
}
