// Replacement for FFmpegKit (not the library, which no registry serves here): it hands each
// command to the system's ffmpeg program and reports its real exit code and progress.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FFmpegKit {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private FFmpegKit() {
    }

    /** Runs the command off the caller's thread and calls back once ffmpeg has exited. */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(parseArguments(command), completeCallback);
    }

    /** As executeAsync, with each element one argument of ffmpeg as it is. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(arguments);
        // Unlike FFmpegKit, which runs ffmpeg in-process through its native library, the work here
        // waits on a child process from a thread of an unbounded cached pool.
        executor.execute(() -> {
            session.run();
            if (completeCallback != null) completeCallback.apply(session);
        });
        return session;
    }

    /**
     * Splits a command line on spaces. Text inside single or double quotes stays one argument,
     * without its quotes; a quote preceded by a backslash is kept as it is.
     */
    static String[] parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = null;
        char quote = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            boolean escaped = i > 0 && command.charAt(i - 1) == '\\';
            if (quote == 0 && c == ' ') {
                if (arg != null) args.add(arg.toString());
                arg = null;
                continue;
            }
            if (arg == null) arg = new StringBuilder();
            if ((c == '"' || c == '\'') && !escaped && (quote == 0 || quote == c)) {
                quote = quote == 0 ? c : 0;
            } else {
                arg.append(c);
            }
        }
        if (arg != null) args.add(arg.toString());
        return args.toArray(new String[0]);
    }
}
