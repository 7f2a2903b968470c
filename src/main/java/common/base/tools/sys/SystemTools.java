/*
 * Returns the local host's name, or "unknown" if resolving it throws any exception.
 */
package common.base.tools.sys;

import java.net.InetAddress;

public class SystemTools {

    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "unknown";
        }
    }
}
