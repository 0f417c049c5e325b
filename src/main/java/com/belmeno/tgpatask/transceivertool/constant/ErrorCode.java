/*
 * Task error codes: 0 for success and 1 to 15 for failures. They are written to a task's errorCode
 * and reported as event_code or executeCode text.
 */
package com.belmeno.tgpatask.transceivertool.constant;

public enum ErrorCode {
    SUCCESS(0),
    ERROR_PARAM_TASK_INVALID(1),
    ERROR_PARAM_REQ_INVALID(2),
    ERROR_DATA_INIT_INVALID(3),
    ERROR_CONFIG_FUNC_CLOSE(4),
    ERROR_IP_NOT_IN_WHITELIST(5),
    ERROR_NETSTACK_UNSUPPORT(6),
    ERROR_HTTP_RESP_NULL(7),
    ERROR_HTTP_RESP_INVALID(8),
    ERROR_AUTH_COS(9),
    ERROR_PRIVATE_FILE(10),
    ERROR_SYSTEM_IO(11),
    ERROR_SYSTEM_NO_FILE(12),
    ERROR_PROCESS_EXECUTE_READ(13),
    ERROR_PROCESS_EXECUTE_TIMEOUT(14),
    ERROR_TASK_FAIL_UNKNOWN(15);

    private final int key;

    ErrorCode(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
