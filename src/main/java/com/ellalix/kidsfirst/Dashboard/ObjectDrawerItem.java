package com.ellalix.kidsfirst.Dashboard;

/**
 * One row of the dashboard's side list: its icon and its name.
 */
class ObjectDrawerItem {

    int icon;
    String name;

    ObjectDrawerItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
