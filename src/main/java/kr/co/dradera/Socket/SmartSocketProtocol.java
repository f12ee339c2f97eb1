/*
 * Defines the lecture, drawing, board, page, pen and touch packet IDs and the classes that carry
 * their values, using MUSocketProtocol's little-endian header-plus-body layout. Each class extends
 * MUSocketProtocol.BasePacket. Its create() sets a default ID and the size from GetSize(), its
 * byte[] constructor runs create() and then reads the header and body from index 0, and its
 * getBuffer() writes them back in the same order. SmartSocket.createPacket picks the class by the
 * received ID, so one class serves several IDs and keeps whichever ID arrived.
 */
package kr.co.dradera.Socket;

import app.dradera.mypt.manager.BaseCommon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SmartSocketProtocol {
    public static final int CERTIFICATIONKEY = 0xA7B469D3;
    // NOTE: PEN TOOL 관련
    public static final int BASE_LECTURE_PACKET_NUM = 2000;
    /**
     * Client info (2000) has no case in SmartSocket's createPacket or recvComplete, so a received
     * one is logged as unknown.
     */
    public static final int PACKET_CLINET_INFO = (BASE_LECTURE_PACKET_NUM + 0);

    public static final int PACKET_LECTURE_START_NOT = (BASE_LECTURE_PACKET_NUM + 1);
    public static final int PACKET_LECTURE_END_NOT = (BASE_LECTURE_PACKET_NUM + 2);
    public static final int PACKET_DRAW_CLEAR_NOT = (BASE_LECTURE_PACKET_NUM + 5);
    public static final int PACKET_DRAW_UNDO_NOT = (BASE_LECTURE_PACKET_NUM + 3);
    public static final int PACKET_DRAW_REDO_NOT = (BASE_LECTURE_PACKET_NUM + 4);

    public static final int PACKET_BOARD_ON_NOT = (BASE_LECTURE_PACKET_NUM + 6);
    public static final int PACKET_BOARD_OFF_NOT = (BASE_LECTURE_PACKET_NUM + 7);

    public static final int PACKET_PAGE_PREV_NOT = (BASE_LECTURE_PACKET_NUM + 8);
    public static final int PACKET_PAGE_NEXT_NOT = (BASE_LECTURE_PACKET_NUM + 9);

    public static final int PACKET_PEN_TYPE_NOT = (BASE_LECTURE_PACKET_NUM + 10);
    public static final int PACKET_PEN_SIZE_NOT = (BASE_LECTURE_PACKET_NUM + 11);
    public static final int PACKET_PEN_COLOR_NOT = (BASE_LECTURE_PACKET_NUM + 12);

    public static final int PACKET_TOUCH_START_NOT = (BASE_LECTURE_PACKET_NUM + 13);
    public static final int PACKET_TOUCH_MOVE_NOT = (BASE_LECTURE_PACKET_NUM + 14);
    public static final int PACKET_TOUCH_END_NOT = (BASE_LECTURE_PACKET_NUM + 15);
    /**
     * Touch cancel (2016) is likewise missing from SmartSocket's switches and is logged as unknown
     * when received.
     */
    public static final int PACKET_TOUCH_CANCEL_NOT = (BASE_LECTURE_PACKET_NUM + 16);

    /**
     * Uses the same delegation as MUSocketProtocol.sizeof, so both classes size their packets from
     * the same BaseCommon widths.
     */
    public static int sizeof( Object dataType ) {
        return BaseCommon.sizeof(dataType);
    }

    /**
     * The header is followed by three ints, confirm, screenWidth and screenHeight, a 12-byte body
     * as getBuffer writes it. The fields are read back in the same order.
     */
    static public class ClientInfo extends MUSocketProtocol.BasePacket {
        public void create()
        {
            PacketID = PACKET_CLINET_INFO;
            PacketSize = GetSize();

            confirm = 0;
            screenWidth = 0;
            screenHeight = 0;
        }

        public ClientInfo() {
            create();
        }

        public ClientInfo(byte[] bytes){
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            confirm = buffer.getInt();
            screenWidth = buffer.getInt();
            screenHeight = buffer.getInt();
        }

        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.putInt(confirm);
            buffer.putInt(screenWidth);
            buffer.putInt(screenHeight);

            return buffer;
        }

        public short GetSize(){
            return (short)(MUSocketProtocol.BasePacket.SuperGetSize() +
                    sizeof(int.class) +
                    sizeof(int.class) +
                    sizeof(int.class));
        }

        public int confirm;
        public int screenWidth;
        public int screenHeight;
    }

    /**
     * A touch point: two floats x and y, then an int pageIndex, a 12-byte body. createPacket uses
     * it for touch start, move and end, so one layout carries all three IDs.
     */
    static public class PenPosition extends MUSocketProtocol.BasePacket {
        public void create()
        {
            // Defaults to the touch-start ID. A sender of a move or end must set PacketID before
            // calling getBuffer, and a parsed packet replaces the default with the received ID.
            PacketID = PACKET_TOUCH_START_NOT;
            PacketSize = GetSize();

            x = 0.0f;
            y = 0.0f;
            pageIndex = 0;
        }

        public PenPosition() {
            create();
        }

        public PenPosition(byte[] bytes){
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            x = buffer.getFloat();
            y = buffer.getFloat();
            // pageIndex comes after both floats. Changing the order here without changing
            // getBuffer would misread every field after x.
            pageIndex = buffer.getInt();
        }
        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.putFloat(x);
            buffer.putFloat(y);
            buffer.putInt(pageIndex);

            return buffer;
        }

        public short GetSize(){
            return (short)(MUSocketProtocol.BasePacket.SuperGetSize() +
                    sizeof(float.class) +
                    sizeof(float.class) +
                    sizeof(int.class));
        }

        public float x;
        public float y;
        public int pageIndex;
    }

    /**
     * The one iValue field serves every ID that createPacket routes here, so how it is read
     * depends on PacketID.
     */
    static public class GestureValueInteger extends MUSocketProtocol.BasePacket {
        public void create()
        {
            // createPacket uses this class for the lecture, draw, board, page, pen type and pen
            // colour IDs. The byte constructor overwrites this default with the received ID, so
            // routing sees the sender's ID. A sender must set PacketID before getBuffer.
            PacketID = PACKET_TOUCH_START_NOT;
            PacketSize = GetSize();

            iValue = 0;
        }

        public GestureValueInteger() {
            create();
        }

        public GestureValueInteger(byte[] bytes){
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            iValue = buffer.getInt();
        }

        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.putInt(iValue);

            return buffer;
        }

        public short GetSize(){
            return (short)(MUSocketProtocol.BasePacket.SuperGetSize() +
                    sizeof(int.class));
        }

        public int iValue;
    }

    /**
     * One float after the header. createPacket uses this class only for the pen size ID.
     */
    static public class GestureValueFloat extends MUSocketProtocol.BasePacket {
        public void create()
        {
            // Shares the touch-start default with the other classes here. A sender must set
            // PacketID to PACKET_PEN_SIZE_NOT before calling getBuffer, and parsing overwrites the
            // default with the received ID.
            PacketID = PACKET_TOUCH_START_NOT;
            PacketSize = GetSize();

            fValue = 0.0f;
        }

        public GestureValueFloat() {
            create();
        }

        public GestureValueFloat(byte[] bytes){
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            // One float after the header, as the pen size carries.
            fValue = buffer.getFloat();
        }

        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.putFloat(fValue);

            return buffer;
        }

        /**
         * getBuffer writes 2 + 2 + 4 + 4 = 12 bytes, the same length as GestureValueInteger. The
         * two differ only in decoding the last 4 bytes as a float or an int, and the ID alone
         * decides which.
         */
        public short GetSize(){
            return (short)(MUSocketProtocol.BasePacket.SuperGetSize() +
                    sizeof(float.class));
        }

        public float fValue;
    }

}
