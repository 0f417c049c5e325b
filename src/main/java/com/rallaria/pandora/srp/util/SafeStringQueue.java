/*
 * Collects strings from any thread in a lock-free queue while keeping a running character total.
 * It then copies them in queue order through a caller-supplied char buffer into a Writer. Writing
 * leaves the queue unchanged; only clear empties it and resets the total that getBufferSize
 * reports.
 */
package com.rallaria.pandora.srp.util;

import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SafeStringQueue implements Iterable<String> {

    private ConcurrentLinkedQueue<String> bufferQueue = null;

    /**
     * Counts characters, not entries; addToBuffer and clear keep it in step with bufferQueue.
     */
    private AtomicInteger bufferSize = null;

    public SafeStringQueue() {
        bufferQueue = new ConcurrentLinkedQueue<String>();
        bufferSize = new AtomicInteger(0);
    }

    /**
     * Returns the character total after this string is added. A null string throws before anything
     * is queued.
     */
    public int addToBuffer(String buffer) {
        int length = buffer.length();
        bufferQueue.add(buffer);
        return bufferSize.addAndGet(length);
    }

    /**
     * 把缓存中的内容写到文件Writer中
     */
    public void writeAndFlush(Writer fileWriter, char[] fileWriterBuffer) {
        if (fileWriter == null || fileWriterBuffer == null || fileWriterBuffer.length == 0) {
            return;
        }

        // Strings are packed back to back into fileWriterBuffer, which is written whenever it
        // fills. With a 4-char buffer and entries "abc" and "defgh", the writer gets "abcd", then
        // "efgh", and no tail.
        int capacity = fileWriterBuffer.length;
        int syncIndex = 0;
        try {
            // The queue's iterator is weakly consistent, so strings added during the write may or
            // may not be included; none are removed.
            Iterator<String> iterator = iterator();
            int len;
            int curIndex;
            while (iterator.hasNext()) {
                curIndex = 0;
                String temp = iterator.next();
                len = temp.length();
                while (len > 0) {
                    int numchars = (capacity > len) ? len : capacity;
                    temp.getChars(curIndex, curIndex + numchars, fileWriterBuffer, syncIndex);
                    capacity -= numchars;
                    syncIndex += numchars;
                    len -= numchars;
                    curIndex += numchars;
                    // capacity用完了，说明fileWriterBuffer已经装满，需要将fileWriterBuffer输入文件
                    if (capacity == 0) {
                        fileWriter.write(fileWriterBuffer, 0, fileWriterBuffer.length);
                        syncIndex = 0;
                        capacity = fileWriterBuffer.length;
                    }
                }
            }
            // syncIndex counts the chars still waiting in the partly filled buffer.
            if (syncIndex > 0) {
                fileWriter.write(fileWriterBuffer, 0, syncIndex);
            }
            fileWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得当前缓存的大小
     */
    public int getBufferSize() {
        return bufferSize.get();
    }

    /**
     * 清空内存
     */
    public void clear() {
        bufferQueue.clear();
        bufferSize.set(0);
    }

    @Override
    public Iterator<String> iterator() {
        return bufferQueue.iterator();
    }
}
