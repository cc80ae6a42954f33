// Stand-in for Minecraft's ServerAddress (class_639): a host and port, parsed from "host:port".
package net.minecraft;

import com.google.common.net.HostAndPort;

public final class class_639 {
	private static final int DEFAULT_PORT = 25565;
	private final HostAndPort hostAndPort;

	public class_639(HostAndPort hostAndPort) {
		this.hostAndPort = hostAndPort;
	}

	public class_639(String host, int port) {
		this(HostAndPort.fromParts(host, port));
	}

	/** The address of a "host" or "host:port" line; the default port when none is given. */
	public static class_639 method_2950(String address) {
		HostAndPort parsed = HostAndPort.fromString(address.trim()).withDefaultPort(DEFAULT_PORT);
		return new class_639(parsed);
	}

	public String method_2952() {
		return hostAndPort.getHost();
	}

	public int method_2954() {
		return hostAndPort.getPort();
	}

	@Override
	public String toString() {
		return hostAndPort.toString();
	}
}
