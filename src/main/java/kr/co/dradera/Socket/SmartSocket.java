/*
 * Extends MUSocket with a shared instance that turns socket events into calls on one
 * SmartSocketInterface listener. It also maps received packet IDs to packet classes. On receipt,
 * createPacket turns raw bytes into a typed packet chosen by ID, then recvComplete routes that
 * packet by ID to the gesture, position, file or test handlers and notifies the listener. Accept,
 * connect, cut, zip-send and IP events pass straight through to the listener. A listener must be
 * set before any event arrives, because every forwarding method calls it without a null check.
 */
package kr.co.dradera.Socket;

import java.net.Socket;

public class SmartSocket extends MUSocket{
    /**
     * Created when the class loads, and getInstance always returns this same object. The implicit
     * public constructor still allows other instances to be made with new.
     */
    private static final SmartSocket sharedObject = new SmartSocket();

    public static SmartSocket getInstance() {
        return sharedObject;
    }

    /**
     * Holds a single listener. Setting a new one replaces the old one, and setting null makes the
     * forwarding methods below throw NullPointerException.
     */
    private SmartSocketInterface smartSocket_inteface = null;

    public SmartSocketInterface getSmartSocket_inteface() {
        return smartSocket_inteface;
    }

    public void setSmartSocket_inteface(SmartSocketInterface smartSocket_inteface) {
        this.smartSocket_inteface = smartSocket_inteface;
    }

    /**
     * Each of these forwarders passes one event to the listener with no arguments and changes no
     * state here.
     */
    public void clientAcceptComplete(){
        smartSocket_inteface.smartSocket_acceptComplete();
    };
    public void clientConnectComplete(){
        smartSocket_inteface.smartSocket_connectComplete();
    };
    public void clientConnectFail(){
        smartSocket_inteface.smartSocket_connectFail();
    };
    public void clientCutComplete(){
        smartSocket_inteface.smartSocket_cutComplete();
    };
    public void zipSendComplete(){
        smartSocket_inteface.smartSocket_zipSendComplete();
    };
    /**
     * Routes on the ID read from the wire. The listener's smartSocket_recvComplete runs after
     * every packet that createPacket parses, including file-transfer responses, which are
     * otherwise ignored.
     */
    public void recvComplete(MUSocketProtocol.BasePacket base, Socket sockClient){
        // The case labels mix IDs from two classes. A switch on a short accepts them because each
        // constant fits in a short and all labels are distinct. IDs that match no case, such as
        // the advertise, certificate, client info and touch cancel IDs, fall to the default
        // branch, and the listener is still notified below.
        switch(base.PacketID)
        {
            // NOTE: 제스처 관련 패킷
            case SmartSocketProtocol.PACKET_LECTURE_START_NOT:
            case SmartSocketProtocol.PACKET_LECTURE_END_NOT:
            case SmartSocketProtocol.PACKET_DRAW_CLEAR_NOT:
            case SmartSocketProtocol.PACKET_DRAW_UNDO_NOT:
            case SmartSocketProtocol.PACKET_DRAW_REDO_NOT:
            case SmartSocketProtocol.PACKET_BOARD_ON_NOT:
            case SmartSocketProtocol.PACKET_BOARD_OFF_NOT:
            case SmartSocketProtocol.PACKET_PAGE_PREV_NOT:
            case SmartSocketProtocol.PACKET_PAGE_NEXT_NOT:
            case SmartSocketProtocol.PACKET_PEN_TYPE_NOT:
            case SmartSocketProtocol.PACKET_PEN_SIZE_NOT:
            case SmartSocketProtocol.PACKET_PEN_COLOR_NOT:
                gesture(base);
                break;
            case SmartSocketProtocol.PACKET_TOUCH_START_NOT:
            case SmartSocketProtocol.PACKET_TOUCH_MOVE_NOT:
            case SmartSocketProtocol.PACKET_TOUCH_END_NOT:
                position(base);
                break;
            // NOTE: 파일 전송 관련 패킷
            case MUSocketProtocol.PACKET_FILE_TRANSFER_START:
            case MUSocketProtocol.PACKET_FILE_TRANSFER_REQ:
                file(base, sockClient);
                break;
            // File-transfer responses match this case so that they skip the default error log.
            // file() has a case for them too, but this switch never sends them there.
            case MUSocketProtocol.PACKET_FILE_TRANSFER_RES:
                break;
            // NOTE: 테스트 패킷
            case MUSocketProtocol.PACKET_TEST_TEXT_NOT:
                testGesture(base);
                break;
            case MUSocketProtocol.PACKET_TEST_POSITION_NOT:
                testPosition(base);
                break;
            default:
                super.errorLog("SmartSocket -> recvComplete - unknown packet!");
                break;
        }
        // This runs whichever branch was taken, unknown IDs included. It passes no packet, so the
        // listener learns only that something arrived.
        smartSocket_inteface.smartSocket_recvComplete();
    };
    public void serverIPComplete(){
        smartSocket_inteface.smartSocket_ipComplete();
    };

    /**
     * Returns null for the two test packets and for any unknown ID, so callers must check before
     * dispatching. Gesture packets parse into the generic value classes and touch packets into
     * PenPosition, each keeping the received ID.
     */
    public MUSocketProtocol.BasePacket createPacket(short packetID, byte[] rawData){
        MUSocketProtocol.BasePacket basePakcet = null;

        // Each byte[] constructor reads from index 0 of rawData. rawData must therefore start at
        // the packet header and hold that class's full layout.
        switch(packetID)
        {
            case MUSocketProtocol.PACKET_FILE_TRANSFER_START:
                basePakcet = new MUSocketProtocol.FileTransferStart(rawData);
                break;
            case MUSocketProtocol.PACKET_FILE_TRANSFER_REQ:
                basePakcet = new MUSocketProtocol.FileTransferReq(rawData);
                break;
            case MUSocketProtocol.PACKET_FILE_TRANSFER_RES:
                basePakcet = new MUSocketProtocol.FileTransferRes(rawData);
                break;
            case MUSocketProtocol.PACKET_TEST_TEXT_NOT:
                break;
            case MUSocketProtocol.PACKET_TEST_POSITION_NOT:
                break;
            case SmartSocketProtocol.PACKET_LECTURE_START_NOT:
            case SmartSocketProtocol.PACKET_LECTURE_END_NOT:
            case SmartSocketProtocol.PACKET_DRAW_CLEAR_NOT:
            case SmartSocketProtocol.PACKET_DRAW_UNDO_NOT:
            case SmartSocketProtocol.PACKET_DRAW_REDO_NOT:
            case SmartSocketProtocol.PACKET_BOARD_ON_NOT:
            case SmartSocketProtocol.PACKET_BOARD_OFF_NOT:
            case SmartSocketProtocol.PACKET_PAGE_PREV_NOT:
            case SmartSocketProtocol.PACKET_PAGE_NEXT_NOT:
            case SmartSocketProtocol.PACKET_PEN_TYPE_NOT:
            case SmartSocketProtocol.PACKET_PEN_COLOR_NOT:
                // All eleven IDs above share this one-int layout, so even a gesture that carries
                // no value must send the 4-byte int.
                basePakcet = new SmartSocketProtocol.GestureValueInteger(rawData);
                break;
            // The pen size goes out as a float, and a touch as a pen position.
            case SmartSocketProtocol.PACKET_PEN_SIZE_NOT:
                basePakcet = new SmartSocketProtocol.GestureValueFloat(rawData);
                break;
            case SmartSocketProtocol.PACKET_TOUCH_START_NOT:
            case SmartSocketProtocol.PACKET_TOUCH_MOVE_NOT:
            case SmartSocketProtocol.PACKET_TOUCH_END_NOT:
                basePakcet = new SmartSocketProtocol.PenPosition(rawData);
                break;
            default:
                super.errorLog("SmartSocket -> createPacket - unknown packet!");
                break;
        }

        return basePakcet;
    };

    /**
     * These handlers do nothing with the packet here, so gesture and touch packets reach the
     * listener only as the bare smartSocket_recvComplete call.
     */
    public void gesture(MUSocketProtocol.BasePacket base){};
    public void position(MUSocketProtocol.BasePacket base){};
    public void file(MUSocketProtocol.BasePacket base, Socket sockClient){
        String strFolderPath;
        switch(base.PacketID)
        {
            case MUSocketProtocol.PACKET_FILE_TRANSFER_START:
                // The folder path handed to fileTransferStart from this class is always null.
                strFolderPath = null;

                super.fileTransferStart(base, sockClient, strFolderPath);
                break;
            case MUSocketProtocol.PACKET_FILE_TRANSFER_REQ:

                super.fileTransferReq(base, sockClient);
                break;
            // This case is never reached from recvComplete, which sends only START and REQ here.
            case MUSocketProtocol.PACKET_FILE_TRANSFER_RES:
                break;
        }
    };
    public void testGesture(MUSocketProtocol.BasePacket base){};
    public void testPosition(MUSocketProtocol.BasePacket base){};
}
