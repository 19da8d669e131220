/*
 * Loads every saved favorite off the main thread and returns them to a loader as a list of Item
 * objects. loadInBackground opens the favorite database and copies each cursor row into a
 * FavoriteItem. It then closes the cursor and database, and parseFavorite copies each FavoriteItem
 * into an Item in the same order. The adapter is held in a static field, so all instances share
 * it, and each load replaces it.
 */
package com.ec.newproject.projectnegi.service;

import android.annotation.TargetApi;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.ec.newproject.projectnegi.logic.FavoriteDBAdapter;
import com.ec.newproject.projectnegi.logic.FavoriteItem;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FavoriteParserTask extends AsyncTaskLoader<ArrayList<Item>> {

    private static FavoriteDBAdapter fvDbAdapter;
    Context context;
    /**
     * Both lists belong to the instance. Each load starts them anew, so a reload returns each
     * favorite once and leaves the list delivered before as it was.
     */
    ArrayList<Item> items = new ArrayList<>();
    ArrayList<FavoriteItem> fvItem = new ArrayList<>();


    public FavoriteParserTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ArrayList<Item> loadInBackground() {

        items = new ArrayList<>();
        fvItem = new ArrayList<>();
        fvDbAdapter = new FavoriteDBAdapter(context);
        fvDbAdapter.open();


        // cursorでDBからIDを1つずつ取得する
        // お気に入り数分だけ繰り返す
        Cursor c = fvDbAdapter.getAllBookmarks();
        // moveToFirst returns false on an empty table, so the loop body never runs and an empty
        // list comes back.
        for (boolean next = c.moveToFirst(); next; next = c.moveToNext()) {
            FavoriteItem item = new FavoriteItem(
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_SONGID)), //songId
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_RECID)), //recId
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_TITLE)), //title
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_LINK)), //link
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_IMAGE)), //image
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_ARTIST)), //artist
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_NICOID)), //nicoId
                    c.getString(c.getColumnIndex(FavoriteDBAdapter.ENTRY_DURATION)) //duration
            );
            fvItem.add(item);
        }
        // Both are closed before mapping because every value needed has already been copied into
        // fvItem.
        c.close();
        fvDbAdapter.close();

        return parseFavorite(fvItem);
    }


    /**
     * Appends to the items field rather than to a new list, so it relies on loadInBackground
     * having reset items; two direct calls would return each favorite twice.
     */
    public ArrayList<Item> parseFavorite(ArrayList<FavoriteItem> fvItem) {

        for (int i = 0; i < fvItem.size(); i++) {

            Item currentItem = new Item();
            // getSongId and getRecId throw on a null id, which the NOT NULL columns prevent for
            // rows read from the table.
            currentItem.setSongId(fvItem.get(i).getSongId());
            currentItem.setRecId(fvItem.get(i).getRecId());
            currentItem.setLink(fvItem.get(i).getLink());
            currentItem.setTitle(fvItem.get(i).getTitle());
            currentItem.setArtist(fvItem.get(i).getArtist());
            currentItem.setImage(fvItem.get(i).getImage());
            currentItem.setNicoId(fvItem.get(i).getNicoId());
            currentItem.setDuration(fvItem.get(i).getDuration());

            items.add(currentItem);

        }

        return items;
    }
}
