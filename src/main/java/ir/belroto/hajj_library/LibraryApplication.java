package ir.belroto.hajj_library;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Readies universal-image-loader for every screen, and holds the book server's address.
 */
public class LibraryApplication extends Application {

    /**
     * The book server's address, ending in "/". The system property book.server points runs and
     * tests at another server.
     */
    public static String server() {
        return System.getProperty("book.server", "https://files.booklibrary.example/");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
