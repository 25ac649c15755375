/*
 * Opens the app's SQLite database through ORMLite and hands out the DAO for the local cart table.
 * getInstance keeps one helper per application context and replaces it when that context changes.
 * The schema is created on first open; on a version change it is dropped and rebuilt, so locally
 * kept cart rows are lost on upgrade.
 */
package cz.dranetro.app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import cz.dranetro.app.model.LocalCartProduct;

/**
 * The ORMLite database of the device: the cart kept while nobody is signed in
 * ({@link LocalCartProduct}). One helper per application object.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "dranetro.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Comparing against the application context makes all activities of one app share a
        // helper, while a different application object, such as one from a new test run, gets a
        // new helper.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Wraps the checked SQLException so the override keeps the framework's signature; a
            // failed creation aborts opening the database.
            TableUtils.createTable(connectionSource, LocalCartProduct.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true makes the drop ignore errors, such as a missing table, before onCreate builds
            // the table again.
            TableUtils.dropTable(connectionSource, LocalCartProduct.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<LocalCartProduct, String> getLocalCartDao() throws SQLException {
        return getDao(LocalCartProduct.class);
    }

    /**
     * Deletes every row of the local cart.
     */
    public void clearLocalCart() throws SQLException {
        // Deletes the rows but keeps the table, unlike the drop in onUpgrade.
        TableUtils.clearTable(getConnectionSource(), LocalCartProduct.class);
    }
}
