/*
 * Walks the interfaces and their addresses in enumeration order and returns the first match as
 * dotted text, such as 192.168.1.5.
 */
package dortanex.tech.dsp.domain.usecases;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's first IPv4 address that is not a loopback one, or "" when there is none.
 */
public final class DeviceAddressProvider {
    public String getDeviceAddress(DeviceAddressErrorCallback errorCallback) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // After the error is reported, the result falls back to the empty string, the same as
            // when nothing matches.
            errorCallback.onError(e);
        }
        return "";
    }
}
