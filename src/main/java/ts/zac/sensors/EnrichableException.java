/*
 * Collects context strings as the exception travels up and appends them to the message each time
 * it is read.
 */
package ts.zac.sensors;

import java.util.ArrayList;
import java.util.List;

/**
 * Unchecked exception whose message can be enriched with further information on its way up, so a
 * crash report tells what was being done when the cause was thrown.
 */
public class EnrichableException extends RuntimeException {
    private final List<String> infos = new ArrayList<>();

    public EnrichableException(String message, Throwable cause) {
        super(message, cause);
    }

    public void addInfo(String info) {
        infos.add(info);
    }

    /**
     * The first message followed by each added one, e.g. "first; second".
     */
    @Override
    public String getMessage() {
        // StringBuilder throws NullPointerException on a null String, so the message given to the
        // constructor must not be null.
        StringBuilder sb = new StringBuilder(super.getMessage());
        for (String info : infos) {
            sb.append("; ").append(info);
        }
        return sb.toString();
    }
}
