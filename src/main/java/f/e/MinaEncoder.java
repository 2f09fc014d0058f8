/*
 * Frames each outgoing byte array to match MinaDecoder. A 3-byte payload becomes 9 bytes: the
 * length 5 in little-endian order, the type byte, the payload and the end byte.
 */
package f.e;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

//编码，发送数据
public class MinaEncoder extends ProtocolEncoderAdapter {

	private byte type=(byte)0x00;
	private byte end=(byte)0x00;

	public MinaEncoder(final byte type, final byte end){
		this.type = type;
		this.end = end;
	}
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		byte[] SendArray =(byte[])message;
		IoBuffer buffer =IoBuffer.allocate(SendArray.length+4+2);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(SendArray.length+2);
		buffer.put(type);
		
		buffer.put(SendArray);
		buffer.put(end);
		// Flipping makes the written bytes readable before the buffer is handed on.
		buffer.flip();
		out.write(buffer);
	}

}
