package com.ellalix.kidsfirst;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Dashboard.DashboardActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host, Robolectric, and prints its first screen: the stand-in server
 * (stubs/server/kidsfirst/ApiServer.java) in-process on a free port, the application (MyApp, made
 * by the host from the manifest), the launcher activity, and the main looper run until Home is
 * filled from the server. Not a test (its name keeps it out of `mvn test`); run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = Backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class, launcher).setup().get();
            RecyclerView featured = screen.findViewById(R.id.recyclerViewTop);
            RecyclerView categories = screen.findViewById(R.id.recycleViewBelow);
            Backend.waitFor(() -> featured != null && featured.getAdapter() != null && categories.getAdapter() != null);

            StringBuilder tabs = new StringBuilder();
            for (int id : new int[]{R.id.home, R.id.playlist, R.id.download, R.id.category}) {
                ImageView icon = screen.findViewById(id);
                tabs.append(' ').append(app.getResources().getResourceEntryName(id)).append('=')
                        .append(app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
            }
            System.out.println("Launcher: " + launcher.getComponent().getClassName() + ", server: " + Constants.BASE_URL);
            System.out.println("Tab bar:" + tabs + "; button: " + ((TextView) screen.findViewById(R.id.actionBtn)).getText());
            System.out.println("Home, featured: " + String.join(" | ", titles(featured)));
            System.out.println("Home, categories: " + String.join(", ", titles(categories)));
        } finally {
            server.stop(0);
        }
    }

    /** The title each row of the list shows, as its adapter draws it. */
    private static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
