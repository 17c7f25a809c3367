package com.ellalix.kidsfirst.HomeFragment;

/**
 * One category: text is its name (which also picks its icon and voice clip) and category_id its
 * server id. It is cached in preferences as Gson JSON.
 */
public class ModelCategoryData {
    public String text;
    public String category_id;
}
