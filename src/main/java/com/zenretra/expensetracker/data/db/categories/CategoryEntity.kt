package com.zenretra.expensetracker.data.db.categories

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon

/**
 * Type, icon and color are stored as Int ids through CategoryTypeConverter; an unknown id reads
 * back as a fallback value and does not fail the row.
 */
@Entity(tableName = "categories")
@TypeConverters(CategoryTypeConverter::class)
data class CategoryEntity(
    /**
     * If the id is null, then the entity will be inserted into the database
     */
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val name: String,
    val type: CategoryType,
    val icon: Icon,
    val color: Color,
    val isArchived: Boolean,
)
