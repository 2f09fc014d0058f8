/*
 * Receives MinaClient's session events, each with the client that raised it, so one handler can
 * serve several clients.
 */
package f.e;

import org.apache.mina.core.session.IdleStatus;

public interface MinaIConnect {
	public void messageSent(MinaClient mina, Object obj);

	public void messageReceived(MinaClient mina, Object obj);

	public void sessionOpened(MinaClient mina);

	public void sessionClosed(MinaClient mina);

	public void sessionIdle(MinaClient mina, IdleStatus status);

}
