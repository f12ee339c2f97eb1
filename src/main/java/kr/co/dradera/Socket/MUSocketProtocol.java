/*
 * Defines the port numbers, timing values, field widths and packet IDs used by the socket layer,
 * plus fixed-layout packet classes that convert between Java fields and little-endian byte arrays.
 * Every packet starts with the same header: a short ID, a short size and an int checksum. Each
 * subclass appends fixed-length byte arrays or numbers after that header. A subclass's create()
 * sets its own ID, takes its size from GetSize() and zero-fills its arrays. The byte[] constructor
 * runs create() and then overwrites every field from the wire, and getBuffer() writes the fields
 * back in the same order, so both must list the fields identically for a packet to round-trip.
 */
package kr.co.dradera.Socket;

import app.dradera.mypt.manager.BaseCommon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MUSocketProtocol {
    public static final int TCP_PORT = 3000;
    public static final int UDP_PORT = 3001;
    public static final int BROADCAST_SERVER_PORT = 2000;
    public static final int BROADCAST_CLIENT_PORT = 2001;
    public static final int BBOADCAST_REFRESH_TIME = 50000;
    public static final int BROADCAST_SEARCH_TIME = 3000;

    /**
     * These are field widths in bytes. Each byte-array field is allocated at one of these lengths
     * and sent in full, so text shorter than the width goes out zero-padded.
     */
    public static final int MAX_MESSAGE_BUFFER = 4096;
    public static final int MAX_IP_LEN = 15;
    public static final int MAX_FILENAME_LEN = 256;
    public static final int MAX_CODE_LEN = 20;
    public static final int MAX_FILE_TRANSFER_CHUNK = 1024;

    /**
     * Packet IDs are this base plus a small offset, giving 10001 to 10006; the test IDs below give
     * 11001 and 11002. Each ID is stored in the short PacketID, so it must stay below 32768.
     * SmartSocket switches on these IDs and SmartSocketProtocol's IDs together, so a new ID must
     * not equal an existing one or those switches stop compiling.
     */
    public static final int BASE_PACKET_NUM = 10000;

    public static final int PACKET_ADVERTISE_IP_NOT = (BASE_PACKET_NUM + 1);
    public static final int PACKET_USER_CERT_REQ = (BASE_PACKET_NUM + 2);
    public static final int PACKET_USER_CERT_RES= (BASE_PACKET_NUM + 3);
    public static final int PACKET_FILE_TRANSFER_START = (BASE_PACKET_NUM + 4);
    public static final int PACKET_FILE_TRANSFER_REQ = (BASE_PACKET_NUM + 5);
    public static final int PACKET_FILE_TRANSFER_RES = (BASE_PACKET_NUM + 6);

    public static final int BASE_TEST = 11000;
    public static final int PACKET_TEST_TEXT_NOT = (BASE_TEST + 1);
    public static final int PACKET_TEST_POSITION_NOT = (BASE_TEST + 2);

    /**
     * This delegates to BaseCommon.sizeof. Every GetSize below builds its total from these
     * reported widths, while getBuffer writes Java's fixed widths of 2 bytes per short and 4 per
     * int or float.
     */
    public static int sizeof( Object dataType ) {
        return BaseCommon.sizeof(dataType);
    }

    /**
     * The common header. PacketSize is the total length including this header, because each
     * GetSize adds SuperGetSize to its body. CheckSum is carried as read or as set; nothing here
     * computes it.
     */
    static public class BasePacket{
        public short PacketID;
        public short PacketSize;
        public int CheckSum;

        public BasePacket(){
            PacketID = 0;
            PacketSize = 0;
            CheckSum = 0;
        }

        /**
         * This reads only the header, from index 0 of bytes. The array must hold at least the 2 +
         * 2 + 4 = 8 header bytes, or getShort and getInt throw BufferUnderflowException.
         */
        public BasePacket(byte[] bytes){
            ByteBuffer buffer = ByteBuffer.allocate(SuperGetSize());

            buffer = ByteBuffer.wrap(bytes);
            // Every class here uses little-endian order for both reads and writes; without this
            // call ByteBuffer defaults to big-endian and every multi-byte field would be misread.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();
        }
        /**
         * Each subclass overrides this to write its own header and body; the base version builds
         * no buffer.
         */
        public ByteBuffer getBuffer(){
            ByteBuffer buffer = null;
            return buffer;
        }
        /**
         * Gives the header width as BaseCommon reports one int and two shorts. It is static so
         * that each subclass's GetSize can add it before create() has set any field.
         */
        public static int SuperGetSize()
        {
            return sizeof(int.class) + sizeof(short.class) *2;
        }
    }

    /**
     * The header is followed by four zero-padded byte fields of 15, 256, 20 and 256 bytes, which
     * makes 547 body bytes. With an 8-byte header, GetSize gives 555.
     */
    static public class AdvertiseIP extends BasePacket {
        public void create()
        {
            PacketID = PACKET_ADVERTISE_IP_NOT;
            PacketSize = GetSize();

            szIP = new byte[MAX_IP_LEN];
            szName = new byte[MAX_FILENAME_LEN];
            szCode = new byte[MAX_CODE_LEN];
            szPC   = new byte[MAX_FILENAME_LEN];

            Arrays.fill( szIP, (byte)0 );
            Arrays.fill( szName, (byte)0 );
            Arrays.fill( szCode, (byte)0 );
            Arrays.fill( szPC, (byte)0 );
        }

        public AdvertiseIP() {
            create();
        }

        /**
         * Reads the header, then fills each array in turn with exactly its own length of bytes.
         * The bytes must cover the whole layout, or get throws BufferUnderflowException.
         */
        public AdvertiseIP(byte[] bytes){
            // create() must run first so the arrays exist at their fixed lengths, since those
            // lengths decide how many bytes each get consumes.
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            buffer.get(szIP);
            buffer.get(szName);
            buffer.get(szCode);
            buffer.get(szPC);
        }

        /**
         * Allocates PacketSize bytes, so PacketSize must be at least the number of bytes written
         * or put throws BufferOverflowException. After a parse, PacketSize holds the received
         * value rather than GetSize(). The buffer is returned unflipped, with its position after
         * the last field, so a caller must flip it or use its backing array.
         */
        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.put(szIP);
            buffer.put(szName);
            buffer.put(szCode);
            buffer.put(szPC);

            return buffer;
        }

         /**
          * The sum is computed as an int and then cast; the cast keeps the value exact only while
          * the total stays below 32768.
          */
         public short GetSize(){
            return (short)(BasePacket.SuperGetSize() +
                    MAX_IP_LEN +
                    MAX_FILENAME_LEN +
                    MAX_CODE_LEN +
                    MAX_FILENAME_LEN);
        }

        /**
         * These fields are public and can be replaced. Any array put here must keep its fixed
         * length, because GetSize counts the fixed widths and getBuffer writes the whole array.
         */
        public byte[] szIP;
        public byte[] szName;
        public byte[] szCode;
        public byte[] szPC;
    }

    /**
     * The header is followed by one 256-byte zero-padded file name. szFileName has package access,
     * so only code in this package can fill or read it.
     */
    static public class FileTransferStart extends BasePacket {
        public void create()
        {
            PacketID = PACKET_FILE_TRANSFER_START;
            PacketSize = GetSize();

            szFileName = new byte[MAX_FILENAME_LEN];
            Arrays.fill( szFileName, (byte)0 );
        }

        public FileTransferStart()
        {
            create();
        }

        public FileTransferStart(byte[] bytes)
        {
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            buffer.get(szFileName);
        }

        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.put(szFileName);

            return buffer;
        }

        public short GetSize(){
            return (short) (BasePacket.SuperGetSize() +
                    MAX_FILENAME_LEN);
        }

        byte[] szFileName;
    }

    /**
     * Carries one file chunk: a 1024-byte array, then End as a single byte, then DataSize as a
     * short. A reader must consume all 1024 chunk bytes before it reaches End and DataSize.
     */
    static public class FileTransferReq extends BasePacket {
        public void create()
        {
            PacketID = PACKET_FILE_TRANSFER_REQ;
            PacketSize = GetSize();

            szDataChunk = new byte[MAX_FILE_TRANSFER_CHUNK];
            End = 0x00;
            DataSize = 0;

            Arrays.fill( szDataChunk, (byte)0 );
        }

        public FileTransferReq()
        {
            create();
        }

        public FileTransferReq(byte[] bytes)
        {
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            buffer.get(szDataChunk);
            // End sits right after the whole chunk. Reading it any earlier would shift DataSize as
            // well.
            End = buffer.get();
            DataSize = buffer.getShort();
        }

        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            // The full 1024-byte array is written whatever DataSize holds, so End and DataSize
            // always land at the same offsets.
            buffer.put(szDataChunk);
            buffer.put(End);
            buffer.putShort(DataSize);

            return buffer;
        }

        /**
         * For comparison, getBuffer writes a body of 1024 + 1 + 2 = 1027 bytes: the chunk, one
         * byte for End and two for DataSize.
         */
        public short GetSize(){
            return (short) (BasePacket.SuperGetSize() +
                    MAX_FILE_TRANSFER_CHUNK +
                    sizeof(char.class) +
                    sizeof(short.class));
        }

        byte[] szDataChunk;
        byte End;
        short DataSize;
    }

    /**
     * The header is followed by the single byte end, which is the only body byte the byte[]
     * constructor reads.
     */
    static public class FileTransferRes extends BasePacket {
        public void create()
        {
            PacketID = PACKET_FILE_TRANSFER_RES;
            PacketSize = GetSize();

            end = 0x00;
        }

        public FileTransferRes()
        {
            create();
        }

        public FileTransferRes(byte[] bytes)
        {
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            end = buffer.get();
        }

        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.put(end);

            return buffer;
        }

        public short GetSize(){
            return (short) (BasePacket.SuperGetSize() +
                    sizeof(char.class));
        }

        byte end;
    }

    /**
     * A test text packet whose chat field is MAX_MESSAGE_BUFFER/16 = 4096/16 = 256 bytes,
     * zero-padded and sent in full. SmartSocket.createPacket does not build this class for its ID.
     */
    static public class TestChat extends BasePacket
    {
        public void create()
        {
            PacketID = PACKET_TEST_TEXT_NOT;
            PacketSize = GetSize();

            szChat = new byte[MAX_MESSAGE_BUFFER/16];
            Arrays.fill( szChat, (byte)0 );
        }

        public TestChat()
        {
            create();
        }

        public TestChat(byte[] bytes)
        {
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            buffer.get(szChat);
        }

        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.put(szChat);

            return buffer;
        }

        public short GetSize() {
            return (short) (BasePacket.SuperGetSize() + MAX_MESSAGE_BUFFER / 16);
        }

        public byte[] szChat;
    }

    /**
     * A test packet with three floats x, y and z after the header, a 12-byte body as getBuffer
     * writes it. As with TestChat, SmartSocket.createPacket does not build it from received bytes.
     */
    static public class TestPosition extends BasePacket
    {
        public void create()
        {
            PacketID = PACKET_TEST_POSITION_NOT;
            PacketSize = GetSize();

            x = 0;
            y = 0;
            z = 0;
        }

        public TestPosition()
        {
            create();
        }

        public TestPosition(byte[] bytes)
        {
            create();

            ByteBuffer buffer = ByteBuffer.allocate(GetSize());

            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            PacketID = buffer.getShort();
            PacketSize = buffer.getShort();
            CheckSum = buffer.getInt();

            x = buffer.getFloat();
            y = buffer.getFloat();
            z = buffer.getFloat();
        }
        public ByteBuffer getBuffer(){
            ByteBuffer buffer = ByteBuffer.allocate(PacketSize);

            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(PacketID);
            buffer.putShort(PacketSize);
            buffer.putInt(CheckSum);

            buffer.putFloat(x);
            buffer.putFloat(y);
            buffer.putFloat(z);

            return buffer;
        }

        public short GetSize()
        {
            return (short)(BasePacket.SuperGetSize() +
                    sizeof( float.class) * 3);
        }

        public float x;
        public float y;
        public float z;
    }
}
