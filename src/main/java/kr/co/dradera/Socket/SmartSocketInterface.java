/*
 * Callbacks that SmartSocket fires, one per socket event. None take arguments, so no packet or
 * socket data reaches the listener.
 */
package kr.co.dradera.Socket;

public interface SmartSocketInterface {
    public void smartSocket_acceptComplete();
    public void smartSocket_connectComplete();
    public void smartSocket_connectFail();
    public void smartSocket_cutComplete();
    public void smartSocket_zipSendComplete();
    public void smartSocket_recvComplete();
    public void smartSocket_ipComplete();
}
