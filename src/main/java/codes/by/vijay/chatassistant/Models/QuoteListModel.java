/*
 * Mutable holder for one quote: id, text content, status, date and android ID, all as Strings.
 */
package codes.by.vijay.chatassistant.Models;

public class QuoteListModel {

    private String uniqueID;
    private String content;
    private String status;
    private String date;
    private String androidID;

    /**
     * Leaves every field null, for callers or mappers that fill the object through setters.
     */
    public QuoteListModel() {
    }

    /**
     * Here status comes before date, the reverse of ImageListModel's constructor; all arguments
     * are Strings, so mixing up the two orders still compiles.
     */
    public QuoteListModel(String uniqueID, String content, String status, String date, String androidID) {
        this.uniqueID = uniqueID;
        this.content = content;
        this.status = status;
        this.date = date;
        this.androidID = androidID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAndroidID() {
        return androidID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }
}
