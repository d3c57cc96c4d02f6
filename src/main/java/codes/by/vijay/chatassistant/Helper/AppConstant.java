package codes.by.vijay.chatassistant.Helper;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

    public static final String GIF = "Gif";
    public static final String VIDEO = "Video";
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
    public static final List<String> VIDEO_FILE_EXTN = Arrays.asList("mp4");
    public static final int GIF_LIMIT = 2500000;
    public static final int IMAGE_LIMIT = 1500000;
    public static final int VIDEO_LIMIT = 5500000;

    //Data Update count
    public static String DATA_UPDATE_COUNT = "data_update_count";
    public static String SHAREDPERFERENCE = "preference";

    //package name of Antakshari in googleplay
    public static String ANTAKSHARI_PACKAGE_NAME = "codes.by.exampledev.antakshari";

    //googleplay link of Antakshari
    public static String ANTAKSHARI_GOOGLEPLAY_LINK = "http://play.google.com/store/apps/details?id=codes.by.exampledev.antakshari";

    //package name of BMICalculator in googleplay
    public static String BMICALCULATOR_PACKAGE_NAME = "codes.exampledev.bmicalculator";

    //googleplay link of BMI Calculator
    public static String BMICALCULATOR_GOOGLEPLAY_LINK = "http://play.google.com/store/apps/details?id=codes.exampledev.bmicalculator";

    //package name of tinywordpuzzle in googleplay
    public static String TINYWORDPUZZLEGAME_PACKAGE_NAME = "exampledev.codes.tonywordpuzzlegame";

    //googleplay link of Tiny Word Puzzle
    public static String TINYWORDPUZZLEGAME_GOOGLEPLAY_LINK = "http://play.google.com/store/apps/details?id=exampledev.codes.tonywordpuzzlegame";

    //To check first time rateme dialog open
    public static String IS_FIRST_RATEME_DIALOG_OPEN = "isfistratemedialogopen";

    //Repeat count key
    public static String REPEATCOUNT = "repeat";

    //Approval status values
    public static String APPROVED = "APPROVED";
    public static String NOT_APPROVED = "Not Approved";
    public static final String DARES = "Dares";

    //Type of file to download
    public static final String DOWNLOAD_IMAGE = "download_image";
    public static final String DOWNLOAD_VIDEO = "download_video";

    //Action after downloading a file
    public static final String SAVE = "SAVE";
    public static final String SHARE_TO_WHATSAPP = "WHATSAPP";
    public static final String SHARE_TO_FACEBOOK = "FACEBOOK";
    public static final String SHARE_TO_ALL = "SHARE";

    //Shared File details
    public static final String SharedFile = "Shared From #ChatAssistant";

    //Saved File Folder Name
    public static final String CA_SAVED_FILES = "ChatAssistant";
    public static final String CA_DARE_FILES = ".ChatAssistant_Dares";

    //Category for Intent value
    public static final String IMAGE_CATEGORY = "Image Category";
    public static final String QUOTE_CATEGORY = "Quote Category";

    //Grid View Padding
    public static final int GRID_PADDING = 5;
    public static final int NUM_OF_COLUMNS = 3;

    //Message when Upload Data in Firebase database
    public static final String AFTER_REVIEW = "After Reviewing your Data we will show to All...";
    public static final String DARE_REVIEW = "After Reviewing your Dare Content, we will shown to All...";

    //File size limit alerts
    public static final String GIF_SIZE_ALERT = "GIF size should be below 2MB only";
    public static final String IMAGE_SIZE_ALERT = "Image size should be below 1MB only";
    public static final String VIDEO_SIZE_ALERT = "Video size should be below 5MB only";

    //Alert
    public static final String NO_INTERNET_CONNECTION = "   No Internet Connection   ";
    public static final String Dare_Content = "Dare Content Should not be Empty";

    //WhatsApp status folder
    public static final String FILE_DIRECTORY = "WhatsApp/Media/.Statuses";
}
