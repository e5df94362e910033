/*
 * Lists thermal zone names by running ls, and gathers a command's printed output into a string.
 * The battery is always added as the last zone.
 */
package ts.zac.sensors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's temperature zones and runs the shell commands that read them. Paths are
 * relative to the working directory, which is "/" for an app on a phone.
 */
class TempZones {
    /**
     * The entries of sys/class/thermal, plus "battery", whose temperature comes from the battery
     * broadcast instead of a file.
     */
    static List<String> getTempZones() {
        List<String> zones = new ArrayList<>();
        String out = processOutput("ls sys/class/thermal");
        // If ls fails or prints nothing, the list holds only battery.
        if (out != null) {
            for (String zone : out.split("\\s+")) {
                zones.add(zone);
            }
        }
        zones.add("battery");
        return zones;
    }

    /**
     * Runs the command and gives back what it printed, trimmed, or null when it fails or prints
     * nothing.
     */
    static String processOutput(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read on a non-empty buffer returns at least one byte or -1, so the loop ends only at
            // end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String s = out.toString().trim();
            // The output is read fully before waitFor, so the child cannot block on a full pipe
            // while this thread waits for it to exit. A non-zero exit discards whatever was
            // printed.
            if (process.waitFor() != 0 || s.isEmpty())
                return null;

            return s;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
