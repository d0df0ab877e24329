/*
 * Answers video queries by walking external storage again on each query and listing the files it
 * finds with the newest first, and answers a scan call with a content Uri built from the path's
 * hash.
 */
package com.torlaza.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The device's media store (authority "media"), as far as the app uses it: it lists the video files
 * on external storage, newest first, with their length as the device's MediaMetadataRetriever
 * reads it, and it answers the media scanner's "scan_file" call with a content Uri.
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * This stub ignores the selection, the selection arguments and the sort order, unlike the
     * platform's media provider, which applies them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.getPathSegments().contains("video")) {
            return cursor;
        }
        List<File> videos = new ArrayList<>();
        find(Environment.getExternalStorageDirectory(), videos);
        videos.sort(Comparator.comparingLong(File::lastModified).reversed());
        for (File video : videos) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], video);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File video) {
        switch (column) {
            case MediaStore.Video.Media._ID:
                return Math.abs(video.getAbsolutePath().hashCode());
            case MediaStore.Video.Media.TITLE:
                String name = video.getName();
                return name.substring(0, name.lastIndexOf('.'));
            case MediaStore.Video.Media.DATA:
                return video.getAbsolutePath();
            case MediaStore.Video.Media.DURATION:
                return duration(video);
            case MediaStore.Video.Media.SIZE:
                return video.length();
            case MediaStore.Video.Media.DATE_MODIFIED:
                return video.lastModified() / 1000;
            default:
                return null;
        }
    }

    private static long duration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static void find(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // Android/ holds the apps' own data, not the user's media.
                if (!name.equals("android")) {
                    find(file, out);
                }
            } else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".webm")) {
                out.add(file);
            }
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method) && arg != null) {
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + Math.abs(arg.hashCode())));
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * In this stub, inserting, deleting and updating change nothing and give null or 0, unlike the
     * platform's media provider, which writes to its database.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
