/*
 * Mutable holder for a category's name, icon and count, built empty and filled through setters.
 */
package codes.by.vijay.chatassistant.Models;

public class CategoryModel {

    private String categoryName;
    /**
     * categoryIcon (text) and icon (bytes) are independent fields; setting one leaves the other
     * unchanged.
     */
    private String categoryIcon;
    private byte[] icon;
    private int count;

    public CategoryModel() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public byte[] getIcon() {
        return icon;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through.
     */
    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
