package a.b;

/**
 * Callback that receives a reply's type, command id, result code and payload object.
 */
public interface IResponseHandle {

    void onResponse(int nType, int nCmdID, int nRet, Object object);
}
