/*
 * Splits the accumulated inbound stream into frames: a 4-byte little-endian length, a type byte,
 * the payload, and one trailing byte. Each frame is emitted as ProtocolData.
 */
package f.e;

import d.c.ProtocolData;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

//接收数据，解码
public class MinaDecoder extends CumulativeProtocolDecoder {

	/**
	 * A 50 MiB cap on the stated frame length, which prefixedDataAvailable checks.
	 */
	private int MAX_LENTH=1024 * 1024 * 50;

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,ProtocolDecoderOutput out) throws Exception {
		boolean read_data = false;

		in.order(ByteOrder.LITTLE_ENDIAN);
			
		if(in.prefixedDataAvailable(4,MAX_LENTH)){
			
			// The length counts the type byte and the trailer. For example, 7 gives a type byte, a
			// 5-byte payload and an end byte.
			int lenth=in.getInt();
			if(lenth<2){
				throw new ProtocolDecoderException("Invalid packet length: " + lenth);
			}
			byte ntype=in.get();
			//lenth内含nType长度
			byte[] pkt=new byte[lenth-2];
			in.get(pkt);
			// The trailing end byte is consumed without being checked.
			in.get();

			ProtocolData protocol=new ProtocolData();
			protocol.setnType(ntype);
			protocol.setBuf(pkt);
			
			out.write(protocol);
			// Returning true makes the cumulative decoder call again for any further frames left
			// in the buffer.
			read_data=true;
		}			
	 	//注意这里，返回false，代表没有读取完数据，Mina会保留原来的数据，等待下次读取
		//返回true，代表数据读取完成
		return read_data;
	}

}
