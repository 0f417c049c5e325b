/*
 * The kinds of report event that ReportManager.report writes to the log together with their info
 * map.
 */
package com.belmeno.mgpa.report;

public enum ReportEventType {
    VMP_IN_GAME_PRE_DOWNLOAD
}
