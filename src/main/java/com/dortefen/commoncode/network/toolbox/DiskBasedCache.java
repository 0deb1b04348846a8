/*
 * Stores reply entries on disk, one file per key under a root directory. It also keeps an
 * in-memory index of key to file size, ordered by access, plus a running total. initialize must
 * run before get can find anything, because get ignores keys missing from the index. put writes a
 * file, updates the index, then evicts the oldest files until the total fits the limit. Every
 * public method is synchronized on the instance.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.VolleyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 磁盘缓存：每个缓存项一个文件，放在指定目录下；总大小超过上限时先删最久未用的
 */
public class DiskBasedCache {

    /** 默认容量 5M */
    private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;
    /**
     * Every cache file starts with this value; initialize deletes files without it, and get
     * rejects them.
     */
    private static final int CACHE_MAGIC = 0x20150306;

    /** key -> 文件大小，按访问顺序 */
    private final Map<String, Long> mEntries = new LinkedHashMap<String, Long>(16, .75f, true);
    /**
     * Sum of the sizes in mEntries, kept in step by putEntry, remove and pruneIfNeeded.
     */
    private long mTotalSize = 0;
    private final File mRootDirectory;
    private final int mMaxCacheSizeInBytes;

    /**
     * @param rootDirectory 缓存目录
     * @param maxCacheSizeInBytes 容量，-1 时用默认容量
     */
    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        mRootDirectory = rootDirectory;
        // Only -1 selects the 5 MB default; any other value, including 0, is used as given, and 0
        // makes every put evict everything.
        mMaxCacheSizeInBytes = maxCacheSizeInBytes == -1 ? DEFAULT_DISK_USAGE_BYTES
                : maxCacheSizeInBytes;
    }

    /**
     * 缓存项
     */
    public static class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        /** 到这个时间（毫秒）为止有效 */
        public long ttl;
        public Map<String, String> responseHeaders;

        /**
         * A ttl of 0 is always in the past, so such an entry counts as expired at once.
         */
        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    /**
     * 建立目录，读出已有缓存文件的 key 和大小
     */
    public synchronized void initialize() {
        if (!mRootDirectory.exists()) {
            if (!mRootDirectory.mkdirs()) {
                VolleyLog.e("DiskBasedCache", "Unable to create cache dir " + mRootDirectory, null);
            }
            // A newly created directory has no files, so there is nothing to index.
            return;
        }
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                if (in.readInt() != CACHE_MAGIC) {
                    throw new IOException("bad cache file");
                }
                // Only the magic number and key are read. The index records the whole file length,
                // which is what counts against the limit.
                putEntry(in.readUTF(), file.length());
            } catch (IOException e) {
                // Any file in the directory that cannot be read as a cache file is deleted.
                file.delete();
            } finally {
                close(in);
            }
        }
    }

    public synchronized Entry get(String key) {
        // Keys missing from the index return null without touching the disk.
        if (!mEntries.containsKey(key)) {
            return null;
        }
        File file = getFileForKey(key);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // A different stored key means another key mapped to the same file name. The entry is
            // treated as missing, and that file is left in place.
            if (in.readInt() != CACHE_MAGIC || !key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            entry.etag = in.readUTF();
            // An empty string on disk stands for a null etag, matching how put writes it.
            if (entry.etag.length() == 0) {
                entry.etag = null;
            }
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            int headerCount = in.readInt();
            entry.responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < headerCount; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            // The body length is stored ahead of the bytes. On a truncated file, readFully throws
            // EOFException, which lands in the catch below.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            VolleyLog.e("DiskBasedCache", file.getAbsolutePath(), e);
            // A corrupt file is deleted and dropped from the index.
            remove(key);
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void put(String key, Entry entry) {
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            // This write order must match the read order in get, field for field: magic, key,
            // etag, serverDate, ttl, header count, header pairs, body length, body.
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            // responseHeaders and data must be non-null. Each string must encode to at most 65535
            // bytes for writeUTF; a longer one raises an IOException, and the file is deleted.
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
            // Closing before measuring flushes the buffer, so file.length() is the full size.
            // Setting out to null keeps the catch from closing it a second time.
            out.close();
            out = null;
            putEntry(key, file.length());
            // Pruning can evict the entry just written if that entry alone exceeds the limit.
            pruneIfNeeded();
        } catch (IOException e) {
            VolleyLog.e("DiskBasedCache", "Could not write " + file.getAbsolutePath(), e);
            close(out);
            // A half-written file is removed so get never reads it.
            file.delete();
        }
    }

    public synchronized void remove(String key) {
        // The file is deleted even when the key is not in the index.
        getFileForKey(key).delete();
        Long size = mEntries.remove(key);
        if (size != null) {
            mTotalSize -= size;
        }
    }

    private void putEntry(String key, long size) {
        Long old = mEntries.put(key, size);
        // Replacing a key changes the total by the size difference: an old 300-byte file replaced
        // by a 500-byte one adds 200.
        mTotalSize += size - (old == null ? 0 : old);
    }

    /** 超过容量时删除最久未用的缓存项 */
    private void pruneIfNeeded() {
        // Iteration starts at the eldest end of the access-ordered map and stops as soon as the
        // total fits.
        Iterator<Map.Entry<String, Long>> iterator = mEntries.entrySet().iterator();
        while (mTotalSize > mMaxCacheSizeInBytes && iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            getFileForKey(entry.getKey()).delete();
            mTotalSize -= entry.getValue();
            iterator.remove();
        }
    }

    private File getFileForKey(String key) {
        // The file name is the hashCode of each half of the key, joined as decimal strings. For
        // "abcd" that is 3105 for "ab" followed by 3169 for "cd", giving "31053169". Different
        // keys can collide, which get detects through the stored key.
        int firstHalfLength = key.length() / 2;
        String name = String.valueOf(key.substring(0, firstHalfLength).hashCode())
                + String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(mRootDirectory, name);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
