/*
 * Runs a TCP client on Apache MINA's NioSocketConnector, framing traffic through a
 * MinaCodecFactory built from a type byte and an end byte. connect blocks the caller until the
 * asynchronous connect future reports back, and write passes messages to the resulting session.
 * Open, close, idle, sent and received events go to the MinaIConnect handle, so setConnectHandle
 * must be called before connecting because those callbacks use it without a null check.
 * mIsConnected is set only by the connect listener, and is cleared by close, exceptionCaught and
 * sessionClosed.
 */
package f.e;

import android.util.Log;

import d.c.GlobalValues;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient extends IoHandlerAdapter {

	private static final String TAG = "MinaClient";
	private NioSocketConnector connector = null;
	private InetSocketAddress SocketAddress = null;
	private IoSession session_ = null;
	private MinaIConnect ConnectHandle;
	// 是否socket连接到服务器
	private boolean mIsConnected = false;
	/**
	 * Read only in the constructor, so calling setIdleTime after construction does not change the
	 * connector's idle setting.
	 */
	private int idleTime = 60;

	public MinaClient(final byte type, final byte end) {
		connector = new NioSocketConnector();
		// 添加日志记录
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		// 添加数据流编码解码
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory(type, end)));
		// 设置连接超时检查时间
		connector.setConnectTimeoutMillis(5 * 1000);
		connector.getSessionConfig().setReuseAddress(true);
		// 设置 session 空闲时间
		if (idleTime != 0) {
			// With BOTH_IDLE at 60 seconds, sessionIdle fires after a minute with neither reads
			// nor writes.
			connector.getSessionConfig().setIdleTime( IdleStatus.BOTH_IDLE, idleTime);
		}
		// 逻辑操作类
		connector.setHandler(this);
	}

	public boolean connect(String IP, int Prot) {
		if (GlobalValues.isDebug()) {
			Log.i(TAG, "Connect the IP: " + IP + " and prot: " + Prot);
		}
		SocketAddress = new InetSocketAddress(IP, Prot);
		// The connect call returns at once; the listener below runs when the attempt finishes,
		// succeeds or fails.
		final ConnectFuture cf =connector.connect(SocketAddress);
		// The latch lets the calling thread wait for the listener, which runs on another thread.
		final CountDownLatch finish= new CountDownLatch(1);
		cf.addListener(new IoFutureListener() {
			
			@Override
			public void operationComplete(IoFuture ioFuture) {
				try {
					// If getSession throws on a failed future, the empty catch leaves mIsConnected
					// false, and finally still releases the latch.
					if (ioFuture.isDone()) {
						// 判断是否已经连接服务器成功
						session_ = ioFuture.getSession();
						mIsConnected = true;
					}
				}
				catch(Exception e1){}
				finally {
					// 发送完成信号
					finish.countDown();
				}
			}
		});

		// 等待信号(6秒)
		try {finish.await(6000, TimeUnit.MILLISECONDS);} catch (InterruptedException ere) {}

		// The 6 second wait is longer than the 5 second connect timeout set in the constructor. If
		// the wait still ends first, this returns false.
		if (!mIsConnected) {
			Throwable except = cf.getException();
			if (except != null) {
				if (GlobalValues.isDebug()) {
					Log.d(TAG, "Connect the IP: " + IP + " and prot: " + Prot + " error 原因: " + except.toString());
				}
			}
		}
		return mIsConnected;
	}

	/**
	 * MinaEncoder casts every message to byte[], so write(Object) only encodes when given a byte
	 * array.
	 */
	public void write(byte[] buf) {
		if (session_ != null && buf!=null) {
			session_.write(buf);
		}
	}
	public void write(Object objectMsg) {
		if (session_ != null && objectMsg!=null) {
			session_.write(objectMsg);
		}else{
			System.out.println("网络未连接上,无法发送数据");
		}
	}
	
	/**
	 * close(false) keeps the connector so connect can be called again, while close(true) disposes
	 * it and the client cannot reconnect.
	 */
	public void close(boolean exit) {
		mIsConnected = false;
		if(session_!=null){
			// Passing true closes immediately without flushing pending writes.
			session_.close(true);
			session_=null;
		}
		if (exit&&connector!=null) {
			connector.dispose();
			connector=null;
		}
	}

	public void setConnectHandle(MinaIConnect connectHandle) {
		ConnectHandle = connectHandle;
	}

	public int getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(int idleTime) {
		this.idleTime = idleTime;
	}
	public boolean isConnected(){
		return mIsConnected;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
		// A linger of zero makes closing reset the socket instead of waiting to send queued data.
		cfg.setSoLinger(0);
		super.sessionCreated(session);
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)throws Exception {
		cause.printStackTrace();
		// Closing here later triggers sessionClosed, which notifies the handle.
		session.close(true);
		mIsConnected = false;
	}

	@Override
	public void messageReceived(IoSession session, Object message)throws Exception {
		ConnectHandle.messageReceived(this, message);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		ConnectHandle.messageSent(this, message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// The handle runs before the flag is cleared, so isConnected still returns true inside its
		// sessionClosed callback.
		ConnectHandle.sessionClosed(this);
		mIsConnected = false;
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		ConnectHandle.sessionIdle(this, status);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		ConnectHandle.sessionOpened(this);
	}
}
