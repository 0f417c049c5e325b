/*
 * Contract for a source of pre-downloaded files; both implementations here return "none" from
 * getFilePath when no path is found.
 */
package com.belmeno.mgpa.prefile;

import java.util.List;

public interface FileMover {

    String getFilePath(String fileMd5, String fileName);
    void reportState(String fileMd5, boolean success, String fullPath);
    void onUpdateFinished(boolean status);
    boolean isSupported();
    boolean supportsFileList(List<String> files);
    void reportAction(boolean start);
}
