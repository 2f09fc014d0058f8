/*
 * Callback contract with one notification when sent data succeeds and one for returned data.
 */
package f.e;

public interface IServerHandle {
	void sendDataSuccess(Object obj);
	void backData(Object obj);
}
