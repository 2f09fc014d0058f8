/*
 * Holds a server's IP text and port number with plain accessors; nothing validates either value.
 */
package d.c;

/**
 * 服务器地址(ip, 端口)
 */
public class ServerInfo {
	private String strIP;
	private int nPort;

	public String getStrIP() {
		return strIP;
	}

	public void setStrIP(String strIP) {
		this.strIP = strIP;
	}

	public int getnPort() {
		return nPort;
	}

	public void setnPort(int nPort) {
		this.nPort = nPort;
	}
}
