/*
 * Holds one task's type and file name along with progress and total counters that callers set and
 * read; nothing checks that progress stays within total or that either is non-negative.
 */
package com.belmeno.mgpa.prefile;

import com.belmeno.mgpa.task.FileTaskManager;

public class FileTask {



    FileTaskManager.TaskType type;
    String fileName;
    int progress;
    /**
     * Stays 0 until setTotal is called, because the constructor only sets type and file name.
     */
    int total;

    public FileTask(FileTaskManager.TaskType type, String fileName) {
        this.type = type;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public FileTaskManager.TaskType getType() {
        return type;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }
}
