package com.tencent.lolm;

/**
 * One entry of the so-file config: the packed file's name, with its "_cp", and its unpacked size
 * in bytes.
 */
public class AssetItem {
    private final String name;
    private final long size;

    public AssetItem(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
