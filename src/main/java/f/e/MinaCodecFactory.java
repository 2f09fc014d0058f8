/*
 * Gives each MINA session a fresh encoder built from the two bytes passed to the constructor and a
 * fresh decoder that takes no settings; every session shares the same two bytes.
 */
package f.e;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

//编解码工厂
public class MinaCodecFactory implements ProtocolCodecFactory {

	private final byte type;
	private final byte end;

	public MinaCodecFactory(final byte type, final byte end) {
		this.type = type;
		this.end = end;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return new MinaEncoder(type, end);
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new MinaDecoder();
	}
}
