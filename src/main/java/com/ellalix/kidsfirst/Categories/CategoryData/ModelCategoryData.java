/*
 * Plain holder for a single public title string.
 */
package com.ellalix.kidsfirst.Categories.CategoryData;

class ModelCategoryData {
    public String title;

}
