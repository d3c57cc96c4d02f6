/*
 * Mutable holder for one dare entry: an id, date, status and android ID, plus an image and a text
 * for both the question and the answer, all as Strings.
 */
package codes.by.vijay.chatassistant.Models;

public class DareListModel {

    private String uniqueID;
    /**
     * date is plain text, so ordering entries by it depends on the format the writer used.
     */
    private String date;
    private String status;
    private String androidID;
    private String questionImage;
    private String questionText;
    private String answerImage;
    private String answerText;

    /**
     * Leaves every field null; reflective mappers that fill beans through setters need a public
     * no-argument constructor like this one.
     */
    public DareListModel() {
    }

    /**
     * Arguments follow field order. Because all eight are Strings, swapping two, such as
     * questionImage and questionText, still compiles and stores them in the wrong fields.
     */
    public DareListModel(String uniqueID, String date, String status, String androidID, String questionImage,
                         String questionText, String answerImage, String answerText) {
        this.uniqueID = uniqueID;
        this.date = date;
        this.status = status;
        this.androidID = androidID;
        this.questionImage = questionImage;
        this.questionText = questionText;
        this.answerImage = answerImage;
        this.answerText = answerText;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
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

    public String getQuestionImage() {
        return questionImage;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getAnswerImage() {
        return answerImage;
    }

    public void setAnswerImage(String answerImage) {
        this.answerImage = answerImage;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }
}
