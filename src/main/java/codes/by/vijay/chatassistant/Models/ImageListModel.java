/*
 * Mutable holder for one image entry: id, image URL, date, status and android ID, all as Strings.
 */
package codes.by.vijay.chatassistant.Models;

public class ImageListModel {

    private String uniqueID;
    private String imageURL;
    /**
     * date is stored as the given text; nothing here parses or checks it.
     */
    private String date;
    private String status;
    private String androidID;

    /**
     * Leaves every field null, for callers or mappers that fill the object through setters.
     */
    public ImageListModel() {
    }

    /**
     * The argument order is uniqueID, imageURL, date, status, androidID; because all are Strings,
     * a swap compiles silently.
     */
    public ImageListModel(String uniqueID, String imageURL, String date, String status, String androidID) {
        this.uniqueID = uniqueID;
        this.imageURL = imageURL;
        this.date = date;
        this.status = status;
        this.androidID = androidID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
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
}
