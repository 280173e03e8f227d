/*
 * Declares a Room database whose only table is users and exposes the DAO for it.
 */
package com.braneno.app.core.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.data.room.entities.UserEntity

@Database(entities = [UserEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates this DAO's implementation.
     */
    abstract fun getUserDao(): UserDao
}
