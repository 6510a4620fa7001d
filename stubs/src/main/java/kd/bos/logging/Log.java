/*
 * Stand-in for the host platform's API (kd.bos.logging): a log on java.util.logging, where each
 * "{}" in a message takes the next argument.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(message, from, at).append(arg);
            from = at + 2;
        }
        logger.info(text.append(message.substring(from)).toString());
    }
}
