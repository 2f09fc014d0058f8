/*
 * Pairs an int type code with a byte buffer; both the constructor and the setter store the array
 * reference itself, with no copy.
 */
package d.c;

public class ProtocolData {
	private int nType;
	private byte[] buf;
	
	public ProtocolData() {
		
	}
	
	public ProtocolData(int nT, byte[] bu) {
		nType = nT;
		buf = bu;
	}
	
	public int getnType() {
		return nType;
	}
	public void setnType(int nType) {
		this.nType = nType;
	}
	public byte[] getBuf() {
		return buf;
	}
	public void setBuf(byte[] buf) {
		this.buf = buf;
	}
}
