/*
 * Sets up app-wide state when the process starts. attachBaseContext installs MultiDex first.
 * onCreate then initialises SecurePreferences and Firebase, publishes itself through getInstance,
 * loads options into Constants, and creates the download folder and its hidden image-cache folder.
 * It also restores the saved TeacherDetails and finally runs initServices and FileUtility.init.
 * Other code reads colorPalette, appRootPath, cachePath and teacherDetails through getInstance(),
 * so those values exist only once onCreate has run.
 */
package com.lorvolio.teacherapp.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.gson.Gson;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.TeacherDetails;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.GetOption;
import com.lorvolio.teacherapp.utils.SecurePreferences;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.HttpUrlConnectionDownloader;
import com.tonyodev.fetch2core.Downloader;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApp extends Application {

    /**
     * Five color resources that adapters index by row position modulo the array length.
     */
    public final int colorPalette[] = {R.color.color_EFC7EA, R.color.color_C6DADB, R.color.color_FBE4F8, R.color.color_C1FDBF,
            R.color.color_D8FCFC};

    /**
     * Assigned in onCreate, so getInstance returns null before that point.
     */
    private static MyApp instance;
    public String appRootPath;
    public String cachePath;
    public TeacherDetails teacherDetails;



    public static synchronized MyApp getInstance() {
        return instance;
    }

    /**
     * Starts Stetho, opens the chat database singleton, and enables Firestore offline persistence.
     * It then sets Fetch's default configuration to at most 10 concurrent parallel downloads with
     * retry when the network returns, and finally creates no-media files.
     */
    private void initServices(){
        Stetho.initializeWithDefaults(this);

        ChatDatabase.getInstance(getApplicationContext());

        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        // Firestore only accepts settings before the instance is otherwise used, so this must run
        // before any Firestore access.
        FirebaseFirestore.getInstance().setFirestoreSettings(settings);


        // OK HTTP client
        new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();

        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(10)
                .enableRetryOnNetworkGain(true)
                .enableLogging(true)
                .setHttpDownloader(new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.PARALLEL))
                .build();
        // Later calls to Fetch.Impl.getDefaultInstance() pick up this configuration.
        Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration);

        // Create no-media files
        ChatUtils.createNoMediaFiles(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // startup.
        MultiDex.install(this);
    }

    public TeacherDetails getTeacherDetails() {
        return teacherDetails;
    }

    public void setTeacherDetails(TeacherDetails teacherDetails) {
        this.teacherDetails = teacherDetails;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because the TEACHER_DETAIL read later in onCreate depends on
        // SecurePreferences being initialised.
        SecurePreferences.init(getApplicationContext());
        FirebaseApp.initializeApp(getApplicationContext());
        instance = this;

        Constants.Companion.setOptions(GetOption.getOptions(getApplicationContext()));

        // Both folders sit in the app-specific external Downloads directory, with the cache folder
        // ".cacheImage" nested inside the app-name folder.
        File mainPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name));
        File cachePath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name) + "/.cacheImage");

        Log.e("App Root Path :: ", mainPath.getAbsolutePath());
        Log.e("App Cache Path :: ", cachePath.getAbsolutePath());

        this.appRootPath = mainPath.getAbsolutePath();
        this.cachePath = cachePath.getAbsolutePath();
        // mkdir creates only one level, so the main folder is created before the cache folder
        // inside it.
        if (!mainPath.exists()) {
            mainPath.mkdir();
            Log.e("Main Directory ::", " Created");
        } else {
            Log.e("Main Directory ::", " Already Created");
        }

        if (!cachePath.exists()) {
            cachePath.mkdir();
            Log.e("Cache Directory ::", " Created");
        } else {
            Log.e("Cache Directory ::", " Already Created");
        }
        // When nothing is stored, Gson returns null for the empty string, so teacherDetails is
        // null until set.
        teacherDetails = new Gson().fromJson(SecurePreferences.getString("TEACHER_DETAIL",""), TeacherDetails.class);

        // Runs after preferences and Firebase are initialised and after instance is set.
        initServices();
        FileUtility.init(this);
    }
}
