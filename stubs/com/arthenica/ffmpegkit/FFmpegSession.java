// Replacement for FFmpegKit's FFmpegSession (not the library): one run of the system's ffmpeg
// program, with its exit code, its progress ("time=" in its status lines) and its output.
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegSession {

    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final String[] arguments;
    private final List<Statistics> statistics = Collections.synchronizedList(new ArrayList<>());
    private final StringBuilder output = new StringBuilder();
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    /** Runs ffmpeg to the end; stdin is closed so it never waits for an answer. */
    void run() {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            readOutput(process.getInputStream());
            returnCode = new ReturnCode(process.waitFor());
        } catch (IOException e) {
            output.append(e);
            returnCode = new ReturnCode(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            returnCode = new ReturnCode(ReturnCode.CANCEL);
        }
    }

    /** Status lines end with '\r', log lines with '\n'. */
    private void readOutput(InputStream stream) throws IOException {
        Reader in = new InputStreamReader(stream, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            // Unlike FFmpegKit, whose statistics come from the library's callbacks with frame,
            // size and bitrate data, each entry here is built from a scraped time= value alone,
            // and negative times are skipped.
            Matcher m = TIME.matcher(line);
            if (m.find() && m.group(1).isEmpty()) {
                double ms = (Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                        + Double.parseDouble(m.group(4))) * 1000;
                statistics.add(new Statistics(ms));
            }
            output.append(line).append('\n');
            line.setLength(0);
        }
        output.append(line);
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public List<Statistics> getAllStatistics() {
        return new ArrayList<>(statistics);
    }

    @Override
    public String toString() {
        return "FFmpegSession{arguments=" + Arrays.toString(arguments) + ", returnCode=" + returnCode
                + ", output=" + output + "}";
    }
}
