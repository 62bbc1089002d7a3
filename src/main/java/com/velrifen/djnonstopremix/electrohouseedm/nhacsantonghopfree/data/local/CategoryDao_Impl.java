/*
 * Builds, once in its constructor, an insertion adapter that writes a Category as one row of the
 * category table, binding its nine fields by position.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import androidx.room.RoomDatabase;

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category;

public final class CategoryDao_Impl implements SupportDao {
  private final RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  public CategoryDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Category>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a clash on an existing id into a no-op, so the stored row keeps its old
        // values.
        return "INSERT OR IGNORE INTO `category`(`id`,`category_name`,`category_thumbnail`,`category_description`,`category_status`,`category_app`,`sort`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Category value) {
        // Positions 1 to 9 follow the column list in createQuery(); reordering either side without
        // the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Null strings are bound as SQL NULL, but the schema allows NULL only in
        // category_description. A null name, thumbnail or timestamp therefore breaks a NOT NULL
        // rule, and under OR IGNORE the row is skipped rather than stored.
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getCategoryThumbnail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryThumbnail());
        }
        if (value.getCategoryDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryDescription());
        }
        stmt.bindLong(5, value.getCategoryStatus());
        stmt.bindLong(6, value.getCategoryApp());
        stmt.bindLong(7, value.getSort());
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdatedAt());
        }
      }
    };
  }
}
