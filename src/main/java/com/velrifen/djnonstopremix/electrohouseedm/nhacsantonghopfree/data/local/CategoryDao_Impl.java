package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import androidx.room.j;

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category;

/**
 * Binds Category values for inserts into the category table.
 */
public final class CategoryDao_Impl implements SupportDao {
  private final j database;

  private final androidx.room.c insertionAdapter;

  public CategoryDao_Impl(j database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<Category>(database) {
      @Override
      public String a() {
        // INSERT OR IGNORE leaves an existing row with the same id unchanged and drops the new
        // values.
        return "INSERT OR IGNORE INTO `category`(`id`,`category_name`,`category_thumbnail`,`category_description`,`category_status`,`category_app`,`sort`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(androidx.k.a.f stmt, Category value) {
        // Parameter indexes start at 1 and must follow the column order in the statement above.
        stmt.a(1, value.getId());
        if (value.getCategoryName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getCategoryName());
        }
        if (value.getCategoryThumbnail() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getCategoryThumbnail());
        }
        if (value.getCategoryDescription() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getCategoryDescription());
        }
        stmt.a(5, value.getCategoryStatus());
        stmt.a(6, value.getCategoryApp());
        stmt.a(7, value.getSort());
        if (value.getCreatedAt() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getUpdatedAt());
        }
      }
    };
  }
}
