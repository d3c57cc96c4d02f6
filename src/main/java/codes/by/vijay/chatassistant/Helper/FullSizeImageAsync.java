/*
 * Decodes an image file from a local path off the UI thread and shows it in a TouchImageView, with
 * the refresh drawable as a placeholder until decoding finishes.
 */
package codes.by.vijay.chatassistant.Helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import codes.by.vijay.chatassistant.R;

public class FullSizeImageAsync extends AsyncTask<String, Integer, Bitmap> {

    private TouchImageView touchImageView;

    public FullSizeImageAsync(TouchImageView imageView) {
        touchImageView = imageView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        touchImageView.setImageResource(R.drawable.ic_refresh);
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Only the first argument is read, and it is treated as a file path rather than a URL. If
        // BitmapFactory cannot decode it, null comes back and the view is cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(url[0], options);
        return bitmap;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        touchImageView.setImageBitmap(result);
    }
}
