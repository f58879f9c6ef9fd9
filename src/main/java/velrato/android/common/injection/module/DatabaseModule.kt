package velrato.android.common.injection.module

import android.database.sqlite.SQLiteDatabase
import dagger.Module

/**
 * The application's open database, shared by every component built from this module.
 */
@Module
class DatabaseModule(val database: SQLiteDatabase)
