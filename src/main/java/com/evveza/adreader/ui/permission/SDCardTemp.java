package com.evveza.adreader.ui.permission;

import android.Manifest;

import com.evveza.adreader.R;

/**
 * The storage request: the permissions asked for and the explanation (title and text) that
 * PermissionRequestDialog shows before asking.
 */
public class SDCardTemp {

    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public int getTitleRes() {
        return R.string.shelf_dialog_sdcard_title;
    }

    public int getContentRes() {
        return R.string.shelf_dialog_sdcard_content;
    }
}
