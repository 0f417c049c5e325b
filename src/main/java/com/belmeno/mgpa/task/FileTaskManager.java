/*
 * A namespace class whose only member is the nested TaskType enum.
 */
package com.belmeno.mgpa.task;

public class FileTaskManager {
    public enum TaskType {
    }
}
