package com.lorvolio.teacherapp.retrofit;

/**
 * Native-backed source of the API base URL.
 */
public class NDKFiles {
    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */

    private native static String baseUrlFromJNI();
    /**
     * Calls into native code. It fails if the library did not load.
     */
    public static String getBaseUrl(){
        return baseUrlFromJNI();
    }

    // Used to load the 'native-lib' library when this class is initialized.
    static {
        // Runs once on class init; if the library is missing, first use of the class throws.
        System.loadLibrary("native-lib");
    }
}
