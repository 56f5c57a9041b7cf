/*
 * Keeps one greenDAO session over records.db, opened for writing when the manager is built.
 * getInstance compares the current application context with the one the manager was built for.
 * When the two differ, it builds a new manager and so a new session.
 */
package app.map.db;

import android.content.Context;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.DaoMaster;
import com.example.cugxy.vegetationresearch2.entity.DaoSession;

/**
 * Opens the records database (greenDAO, file records.db) once per application and hands out its
 * session.
 */
public class DbManager {
    private static DbManager instance;

    private final Context context;
    private final DaoSession daoSession;

    private DbManager(Context context) {
        this.context = context;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "records.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DbManager getInstance() {
        Context context = MyApplication.getContext();
        // When the context differs, the instance is replaced, and the earlier session is no longer
        // handed out.
        if (instance == null || instance.context != context) {
            instance = new DbManager(context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
