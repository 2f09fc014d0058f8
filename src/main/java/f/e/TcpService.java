/*
 * Wraps one MinaClient TCP connection. The constructor creates the client with the given type and
 * end bytes and registers this object as its event callback. Outgoing data goes through send, and
 * the MinaIConnect callbacks pass sent and received messages on to the IServerHandle.
 */
package f.e;

import org.apache.mina.core.session.IdleStatus;

/**
 * 基于Mina实现的Tcp通信连接管理
 *
 */
public class TcpService implements MinaIConnect {
	private MinaClient mMinaClient;
	private IServerHandle mHandle;

	public TcpService(IServerHandle aClientHandle, byte type, byte end) {

		mMinaClient = new MinaClient(type, end);
		mMinaClient.setConnectHandle(this);
		mHandle = aClientHandle;

	}

	/**
	 * 连接服务器
	 * @param sIp
	 * @param port
	 */
	public boolean connect2Server(String sIp, int port) {
		return mMinaClient.connect(sIp, port);
	}


	/**
	 * 发送数据
	 * @param aMsg
	 */
	public void send(byte[] aMsg) {
		// Writes only while connected; data sent while disconnected is dropped without notice.
		if (mMinaClient.isConnected()) {
			mMinaClient.write(aMsg);
		}
	}

	public void send(Object aMsg) {
		if (mMinaClient.isConnected()) {
			mMinaClient.write(aMsg);
		}
	}

	/**
	 * 关闭连接
	 * @param bFlag 传给MinaClient的关闭标志
	 */
	public void close(boolean bFlag){
		mMinaClient.close(bFlag);
	}

	/**
	 * 是否连接成功
	 */
	public boolean isConnected(){
		return mMinaClient.isConnected();
	}

	// MinaIConnect

	@Override
	public void sessionOpened(MinaClient connect) {

	}

	@Override
	public void sessionIdle(MinaClient connect, IdleStatus status) {

	}

	@Override
	public void sessionClosed(MinaClient connect) {
		// A closed session also closes the client, passing false.
		close(false);
	}

	@Override
	public void messageSent(MinaClient connect, Object message) {
		try {
			// Exceptions from the handler are caught here, but not in messageReceived.
			mHandle.sendDataSuccess(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void messageReceived(MinaClient connect, Object message) {
		mHandle.backData(message);

	}
}
