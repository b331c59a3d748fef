// Replacement for FFmpegKit's ReturnCode (not the library): ffmpeg's exit code.
package com.arthenica.ffmpegkit;

/**
 * Unlike FFmpegKit's ReturnCode, this stub has no getValue, isValueCancel, isSuccess or isCancel.
 */
public class ReturnCode {

    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public boolean isValueSuccess() {
        return value == SUCCESS;
    }

    public boolean isValueError() {
        return value != SUCCESS && value != CANCEL;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
