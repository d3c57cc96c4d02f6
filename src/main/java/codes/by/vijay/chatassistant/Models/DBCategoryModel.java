/*
 * Mutable holder for a category row with a decoded Bitmap icon, a name, a count, and status,
 * index, URL and type strings. It has only an empty constructor, so every field starts null or 0
 * until it is set.
 */
package codes.by.vijay.chatassistant.Models;

import android.graphics.Bitmap;

public class DBCategoryModel {

    private Bitmap categoryIcon;
    private String categoryName;
    private int count;
    private String status;
    /**
     * index is a String, so comparing two of them orders by text, "10" before "9", unless they are
     * parsed first.
     */
    private String index;
    private String categoryURL;
    private String categoryTYPE;

    public DBCategoryModel() {
    }

    public Bitmap getCategoryIcon() {
        return categoryIcon;
    }

    /**
     * Stores the Bitmap reference as given; no copy is made.
     */
    public void setCategoryIcon(Bitmap categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCategoryURL() {
        return categoryURL;
    }

    public void setCategoryURL(String categoryURL) {
        this.categoryURL = categoryURL;
    }

    public String getCategoryTYPE() {
        return categoryTYPE;
    }

    public void setCategoryTYPE(String categoryTYPE) {
        this.categoryTYPE = categoryTYPE;
    }
}
