/*
 * Holds four public mutable fields, status, msg, what and data, and has no behaviour.
 */
package a.b;

public class Result {

    public int status;
    public String msg;

    public int what;

    public Object data;
}
