package com.braneno.app.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braneno.app.core.data.room.entities.UserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    // One user is cached at a time; the flow emits null once it is deleted.
    @Query("SELECT * FROM users LIMIT 1")
    fun getUser(): Flow<UserEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    // Patches the balance alone, so a row written meanwhile (a new profile photo) is kept.
    @Query("UPDATE users SET balance = :balance")
    suspend fun updateBalance(balance: Int)

    @Query("DELETE FROM users")
    suspend fun deleteAllUsers()
}
