/*
 * Mutable holder for a video entry's id, URL, date, status, android ID, thumbnail, size and type,
 * all as Strings.
 */
package codes.by.vijay.chatassistant.Models;

public class GifAndVideoListModel {

    private String uniqueID;
    private String videoURL;
    private String date;
    private String status;
    private String androidID;
    private String thumbnail;
    /**
     * size is text, so any sorting or arithmetic on it needs parsing first.
     */
    private String size;
    private String videoType;

    /**
     * Leaves every field null, for callers or mappers that fill the object through setters.
     */
    public GifAndVideoListModel() {
    }

    /**
     * Sets seven fields; videoType is not a parameter and stays null until setVideoType is called.
     */
    public GifAndVideoListModel(String uniqueID, String videoURL, String date, String status, String androidID,
                                String thumbnail, String size) {
        this.uniqueID = uniqueID;
        this.videoURL = videoURL;
        this.date = date;
        this.status = status;
        this.androidID = androidID;
        this.thumbnail = thumbnail;
        this.size = size;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    /**
     * Unlike the other accessors, this getter and its setter use a lowercase v after get and set;
     * callers must use these exact names.
     */
    public String getvideoURL() {
        return videoURL;
    }

    public void setvideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAndroidID() {
        return androidID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
