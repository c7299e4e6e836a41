/*
 * Immutable value carried between activities as a Parcelable. writeToParcel and the Parcel
 * constructor handle the four fields in one fixed order: path, name, size, createTime. CREATOR
 * rebuilds the object on the receiving side.
 */
package com.evveza.adreader.ui.localTxt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A .txt file found on the device for import: its path, name, size in bytes and createTime (the
 * file's lastModified, in ms).
 */
public class LocalFileEntity implements Parcelable {
    private final String path;
    private final String name;
    private final long size;
    private final long createTime;

    public LocalFileEntity(String path, String name, long size, long createTime) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.createTime = createTime;
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping the two longs would silently
     * swap size and time.
     */
    protected LocalFileEntity(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        createTime = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    public static final Creator<LocalFileEntity> CREATOR = new Creator<LocalFileEntity>() {
        @Override
        public LocalFileEntity createFromParcel(Parcel in) {
            return new LocalFileEntity(in);
        }

        @Override
        public LocalFileEntity[] newArray(int size) {
            // Only sizes the array; its slots are left null for the caller to fill.
            return new LocalFileEntity[size];
        }
    };
}
