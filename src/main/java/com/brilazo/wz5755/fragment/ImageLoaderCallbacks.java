/*
 * Loader callbacks that query the device's external image store for path, display name and date
 * added, newest first. Each row becomes a Credential, and the list goes to the fragment's adapter.
 * The list starts with an empty Credential for the camera tile, so adapter position 0 never maps
 * to a real image.
 */
package com.brilazo.wz5755.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.brilazo.wz5755.member.Credential;

import java.util.ArrayList;
import java.util.List;

/**
 * callback for image
 */
class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final MultiImageSelectorFragment fragment;

    /**
     * Order matters: entries 0, 1 and 2 are read by index when rows are converted, and entry 2
     * also builds the sort clause.
     */
    private final String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns._ID};

    ImageLoaderCallbacks(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the adapter as it was. An empty cursor still yields a one-entry
        // list holding only the placeholder.
        if (data != null) {
            // the first entry is the camera placeholder
            List<Credential> images = new ArrayList<Credential>();
            images.add(new Credential());
            if (data.getCount() > 0) {
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                    Credential image = new Credential(path, name, dateTime);
                    images.add(image);
                }
                while (data.moveToNext());
            }

            fragment.adapter.setData(images);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by DATE_ADDED descending makes position 1 in the grid the most recently added
        // image.
        return new CursorLoader(fragment.getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, projection[2] + " DESC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
