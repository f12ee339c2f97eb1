/*
 * Runs LAN discovery over UDP broadcast and one-packet-per-connection messaging over TCP, leaving
 * packet parsing and event handling to a subclass through abstract callbacks. A server advertises
 * an AdvertiseIP record on a timer; a client listens on the same port, collects distinct server
 * IPs in m_arrayServer and clears that list on a slower timer. A client then connects through an
 * AsyncTask, and the server's accept thread starts one reader thread per incoming connection. Each
 * reader reads one packet, parses it through recvRawData and createPacket, and passes it to
 * recvComplete. The send and receive broadcast paths share one datagram socket field and one timer
 * field.
 */
package kr.co.dradera.Socket;

import android.os.AsyncTask;
import android.util.Log;

import app.dradera.mypt.manager.BaseCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;

public abstract class MUSocket 
{	
	public interface OnTaskCompleted
	{
	    public void onTaskCompleted();
	}
	
	/**
	 * Levels act as bit flags for errorLog: bit 1 comes from LEVEL1 and bit 2 from LEVEL2, and
	 * LEVEL3 (value 3) sets both.
	 */
	enum eSOCKET_LOG_LEVEL
	{
        SOCKET_LOG_LEVEL0(0),
        SOCKET_LOG_LEVEL1(1),
        SOCKET_LOG_LEVEL2(2),
        SOCKET_LOG_LEVEL3(3);

        private final int value;
        private eSOCKET_LOG_LEVEL(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }
	/**
	 * With the default LEVEL3, both flag checks in errorLog pass.
	 */
	public eSOCKET_LOG_LEVEL m_eSocketLogLevel = eSOCKET_LOG_LEVEL.SOCKET_LOG_LEVEL3;
	
	/**
	 * Holds the sending socket after createSendBroadcast or the receiving socket after
	 * createRecvBroadcast; whichever create ran last owns the field.
	 */
	DatagramSocket   m_socketBroadcast = null;
	ServerSocket	 m_socketServerTcp = null;
	Socket			 m_socketClientTcp = null;
	/**
	 * Accepted server-side connections; the accept thread adds to it and the reader threads remove
	 * from it when their one packet is done.
	 */
	ArrayList<Socket> m_arrayClient = new ArrayList<Socket>();
	
	/**
	 * Drives sendBroadcastSchedule on the sending side and recvBroadcastSchedule on the receiving
	 * side, so both stop methods cancel it.
	 */
	Timer m_timerBroadcast;
	Timer m_timerRefresh;
	
	/**
	 * Distinct servers found by recvBroadcast, keyed by trimmed IP text and emptied by
	 * refreshServer.
	 */
	ArrayList<MUSocketProtocol.AdvertiseIP> m_arrayServer = new ArrayList<MUSocketProtocol.AdvertiseIP>();
	ArrayList<MUSocketProtocol.BasePacket> m_arrayPacket = new ArrayList<MUSocketProtocol.BasePacket>();
	
	File m_file;
	String m_stringOutputFile;
	
	/**
	 * Shuts down every role this object may hold: broadcast timers and socket first, then the TCP
	 * server with its clients, then the client connection.
	 */
	public void finalize()
	{
		stopSendBroadcast();
		stopRecvBroadcast();
		stopServer();
		disconnectClient();
	}

	public static String getHostName()
	{
		String hostName = null;
		try 
		{
			hostName =  InetAddress.getLocalHost().getHostName();
		} 
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			Log.e("kmi", "MUSocket -> getHostName");
		}
		return hostName;
	}
	
	public static String getGlobalIP()
	{
		String publicIP = "not";

		return publicIP;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in the order the interfaces are enumerated.
	 * Returns null when there is none or when enumeration throws.
	 */
	public static String getLocalIP() 
	{
	    try 
	    {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();

	                String ipaddr = inetAddress.getHostAddress().toString();
	                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ipaddr))
	                	return inetAddress.getHostAddress().toString();
	            }
	        }
	    } 
	    catch (SocketException e) 
	    {
	        e.printStackTrace();
	        Log.e("kmi", "MUSocket -> getLocalIP");
	    }
	    
	    return null;
	}
	
	public static String getSystemInfo()
	{
		String systemInfo = "";
		
		systemInfo += "\nHost Name : " + getHostName();
		systemInfo += "\nGlobal IP : " + getGlobalIP();
		systemInfo += "\nLocal IP : " + getLocalIP();
		
		return systemInfo;
	}
	
	/**
	 * Seeding with the current millisecond means two calls in the same millisecond give the same
	 * code.
	 */
	public static String getUniqueCode()
	{
		Random random = new Random(System.currentTimeMillis());
        return "" + random.nextInt();
	}
	
	/**
	 * Reads the peer address of the client socket held by SmartSocket's shared instance, not this
	 * object's socket, so that instance must have finished connecting.
	 */
	public static String getConnectSeverIP()
	{
		return SmartSocket.getInstance().m_socketClientTcp.getInetAddress().getHostAddress().toString();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// UDP 모듈
	////////////////////////////////////////////////////////////////////////////////////////
	
	/*
	 *  brief : 서버의 IP주소와 호스트 이름을 UDP브로드캐스트
	 */
		
	// brief : AdvertiseIP를 3초마다 브로드캐스트
	class sendBroadcastSchedule extends TimerTask 
	{
		MUSocketProtocol.AdvertiseIP advertiseIP = new MUSocketProtocol.AdvertiseIP();
	
		/**
		 * The advertised IP, host name, code and platform tag are copied in once here, so every
		 * run of this task resends the same bytes until a new schedule is created.
		 */
		public sendBroadcastSchedule()
		{
			BaseCommon.arraycopy(getLocalIP().getBytes(), advertiseIP.szIP);
			BaseCommon.arraycopy(getHostName().getBytes(), advertiseIP.szName);
			BaseCommon.arraycopy(getUniqueCode().getBytes(), advertiseIP.szCode);
			BaseCommon.arraycopy("Android".getBytes(), advertiseIP.szPC);			
		}
		
		public void run() 
		{
			sendBroadcast(advertiseIP);
		}
	}
	
	public boolean startSendBroadcast()
	{
		// Without an IPv4 address there is nothing to advertise, and no socket is opened.
		if(getLocalIP() == null || createSendBroadcast() == false)
			return false;
		
		// The daemon timer keeps no thread alive by itself, and a zero delay sends the first
		// advertisement at once, then one every BROADCAST_SEARCH_TIME.
		m_timerBroadcast = new Timer(true);                          // Timer Object 
		m_timerBroadcast.scheduleAtFixedRate(new sendBroadcastSchedule(), 0, MUSocketProtocol.BROADCAST_SEARCH_TIME);  // Timer Schedule Start
		return true;
	}
	
	public void stopSendBroadcast()
	{
		if(m_timerBroadcast != null)
		{
			m_timerBroadcast.cancel();
			m_timerBroadcast = null;
		}	
		closeSendBroadcast();
	}
	
	public boolean createSendBroadcast()
	{
		try 
		{
			// Binds to the same port it sends to. setBroadcast must be on before sending to the
			// limited broadcast address.
			m_socketBroadcast = new DatagramSocket(MUSocketProtocol.BROADCAST_SERVER_PORT);
			m_socketBroadcast.setBroadcast(true);
			
			return true;
		} 
		catch (SocketException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> createSendBroadcast - DatagramSocket");
			return false;	
		}	
	}
	public void closeSendBroadcast()
	{
		if(m_socketBroadcast != null)
		{
			m_socketBroadcast.close();
			m_socketBroadcast = null;
		}		
	}
	
	public void sendBroadcast(MUSocketProtocol.AdvertiseIP advertiseIP)
	{
		try 
		{
			// The limited broadcast address reaches every host on the local segment. It needs
			// m_socketBroadcast to be open, which startSendBroadcast ensures.
			InetAddress inetAddr = InetAddress.getByName("255.255.255.255");
			byte[] sendDatagram = advertiseIP.getBuffer().array();
			DatagramPacket UDPpacket = new DatagramPacket(sendDatagram,sendDatagram.length, inetAddr, MUSocketProtocol.BROADCAST_SERVER_PORT);
			
			m_socketBroadcast.send(UDPpacket);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> sendBroadcast - send");
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	
	/*
	 *  brief : AdvertiseIP를 3초마다 수신
	 */
	
	// 50초마다 동작
	class refreshServerSchedule extends TimerTask 
	{
		public void run() 
		{	
			refreshServer();
		}
	}
	
	// brief : AdvertiseIP를 3초마다 수신
	class recvBroadcastSchedule extends TimerTask 
	{
		public void run() 
		{	
			recvBroadcast();	
		}
	}

	/**
	 * Opens the socket before either timer starts, because recvBroadcast reads m_socketBroadcast
	 * on the first tick. The refresh timer clears the list every BBOADCAST_REFRESH_TIME, so
	 * servers that stop advertising drop out and live ones are found again on later receives.
	 */
	public boolean startRecvBroadcast()
	{
		if(createRecvBroadcast() == false)
			return false;
		
		m_timerRefresh = new Timer(true);                          // Timer Object 
		m_timerRefresh.scheduleAtFixedRate(new refreshServerSchedule(), 0, MUSocketProtocol.BBOADCAST_REFRESH_TIME);  // Timer Schedule Start		
		m_timerBroadcast = new Timer(true);                          // Timer Object 
		m_timerBroadcast.scheduleAtFixedRate(new recvBroadcastSchedule(), 0, MUSocketProtocol.BROADCAST_SEARCH_TIME);  // Timer Schedule Start
		return true;
	}
	public void stopRecvBroadcast()
	{
		if(m_timerBroadcast != null)
		{
			m_timerBroadcast.cancel();
			m_timerBroadcast = null;
		}	
		
		if(m_timerRefresh != null)
		{
			m_timerRefresh.cancel();
			m_timerRefresh = null;
		}	
			
		closeRecvBroadcast();
	}
	
	public boolean createRecvBroadcast()
	{
		try 
		{
			m_socketBroadcast = new DatagramSocket(MUSocketProtocol.BROADCAST_SERVER_PORT);
			// Each receive blocks at most one search period. A timeout surfaces as an IOException
			// that recvBroadcast logs, and the next tick tries again.
			m_socketBroadcast.setSoTimeout(MUSocketProtocol.BROADCAST_SEARCH_TIME);
			return true;
		} 
		catch (SocketException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> createRecvBroadcast - DatagramSocket");
			return false;	
		}	
	}
	public void closeRecvBroadcast()
	{
		if(m_socketBroadcast != null)
		{
			m_socketBroadcast.close();
			m_socketBroadcast = null;
		}		
	}
	
	/**
	 * Synchronized with refreshServer, so the refresh timer cannot clear m_arrayServer while this
	 * method scans or appends to it.
	 */
	public synchronized void recvBroadcast()
	{
		try 
		{
			// Zero-filling makes bytes past a shorter datagram read as zeros; the IP comparison
			// below trims them away.
			byte[] nullDatagram = new byte[MUSocketProtocol.MAX_MESSAGE_BUFFER];
			Arrays.fill(nullDatagram, (byte)0x00);
			
			DatagramPacket fromServer = new DatagramPacket(nullDatagram, nullDatagram.length);
			m_socketBroadcast.receive(fromServer);
			
			if(fromServer.getLength() >= 0) // 패킷이 온 경우
			{
				MUSocketProtocol.AdvertiseIP dstAdvertiseIP = new MUSocketProtocol.AdvertiseIP(nullDatagram);
				
				Log.e("kmi", new String(dstAdvertiseIP.szIP) + " "+ new String(dstAdvertiseIP.szCode));
				
				boolean bFind = false;
				// Deduplicates by IP text alone. A server that re-advertises with a new code or
				// name is still treated as already known.
				for(MUSocketProtocol.AdvertiseIP advertiseIP : m_arrayServer)
				{
					String string_srcIP = new String(advertiseIP.szIP).trim();
					String string_dstIP = new String(dstAdvertiseIP.szIP).trim();
					if(string_srcIP.equals(string_dstIP))
					{
						bFind = true;
						break;
					}						
				}
				
				// serverIPComplete fires only when a new IP joins the list. After each refresh
				// clears the list, the same server fires it again on its next advertisement.
				if(bFind == false)
				{
					m_arrayServer.add(dstAdvertiseIP);
					serverIPComplete();
				}
			}
			else // 패킷이 오지 않은 경우
			{
				refreshServer();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> recvBroadcast - DatagramPacket");
		}
	}
	public synchronized void refreshServer()
	{
		m_arrayServer.clear();
	}
	
	public abstract void serverIPComplete();
	
	////////////////////////////////////////////////////////////////////////////////////
	// TCP 모듈
	////////////////////////////////////////////////////////////////////////////////////////

	public boolean isConnect()
	{
		if(m_socketClientTcp == null)
			return false;
		
		// Socket.isConnected stays true once a connection was made, even after the peer closes, so
		// this reports "was connected" rather than "still reachable".
		return m_socketClientTcp.isConnected();
	}
	
	/**
	 * Writes the buffer as is, with no length prefix, so the receiver depends on the PacketSize in
	 * the packet header. Returns false if the write throws.
	 */
	public boolean sendPacket(Socket sockClient, byte[] buffer)
	{
		try 
		{
			// Returns false when the socket passed is null or was never connected.
			if(sockClient == null || sockClient.isConnected() == false)
				return false;
			
			OutputStream out	= sockClient.getOutputStream();	
			out.write(buffer);
	    	return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> sendPacket - write");
		}
		return false;
	}
	
	public boolean sendPacket(byte[] buffer)
	{
		return sendPacket(m_socketClientTcp, buffer);
	}

	/**
	 * Makes a single read, so it may return fewer than size bytes. It returns -1 for a null or
	 * unconnected socket, for end of stream and for an IOException.
	 */
	public int recvPacket(byte[] buffer, int size, Socket socket)
	{
		try 
		{
			if(socket == null || socket.isConnected() == false)
				return -1;
			
			InputStream in = socket.getInputStream();
            int readSize = in.read(buffer, 0, size) ;	
			if(readSize >= 0)
				return readSize;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> recvPacket - read");
		}
		return -1;
	}

	/**
	 * A size of 0 is taken as the client hanging up: that socket is dropped from m_arrayClient,
	 * clientCutComplete fires and the method returns false. A negative size is only logged, and
	 * the method still returns true.
	 */
	public boolean recvCheck(Socket sockClient, int size)
	{
		if(size < 0)
		{
			// 데이터 크기가 0보가 작으면 모듈문제.
			errorLog("MUSocket -> recvcheck" + " : " + "size < 0");
		}
		else if(size == 0)
		{
			// 클라이언트가 접속 끊음.
			for(Socket client : m_arrayClient)
			{
				if(client == sockClient)
				{
					m_arrayClient.remove(client);
					break;
				}			
			}
			clientCutComplete();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null unless the bytes cover both the fixed header and the PacketSize that header
	 * declares. For example, with size 80 and a declared PacketSize of 100 it logs and returns
	 * null. Otherwise the subclass builds the concrete packet from PacketID.
	 */
	public MUSocketProtocol.BasePacket recvRawData(byte[] rawData, int size)
	{
		MUSocketProtocol.BasePacket basePacket = null;
		if(size < MUSocketProtocol.BasePacket.SuperGetSize())
		{ 
			errorLog("MUSocket -> recvRawData - Communication Overflow!");
		}
		else
		{
			MUSocketProtocol.BasePacket tmpBasePacket = new MUSocketProtocol.BasePacket(rawData);
			if(size < tmpBasePacket.PacketSize)
			{
				errorLog("MUSocket -> recvRawData - data Overflow!");
			}
			else
			{
				basePacket = createPacket(tmpBasePacket.PacketID, rawData);
			}
		}
		return basePacket;
	}
	
	public abstract MUSocketProtocol.BasePacket createPacket(short PacketID, byte[] rawData);

	/*
	 *  brief : 서버 생성과 소멸
	 */	
	public boolean startServer()
	{
		try 
		{
			m_socketServerTcp = new ServerSocket(MUSocketProtocol.TCP_PORT);
			
			// The accept loop runs on its own thread, so this returns as soon as the port is
			// bound.
			thread_accept thread = new thread_accept(m_socketServerTcp);
			thread.start();
			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> startServer - ServerSocket");
		}
		return false;
	}
			
	/**
	 * Closing the server socket makes the pending accept throw, and the accept thread then calls
	 * stopServer again; that second call finds the field null and only clears the clients.
	 */
	public void stopServer()
	{
		try 
		{
			if(m_socketServerTcp != null)
			{
				m_socketServerTcp.close();
				m_socketServerTcp = null;
			}
			disconnectClientAll();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> stopServer - close");
		}
	}
	
	public void disconnectClientAll()
	{
		try
		{
			if(m_arrayClient == null)
				return;
			
			for(Socket client : m_arrayClient)
			{
				if(client != null)
					client.close();
			}
			m_arrayClient.clear();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> disconnectClientAll - close");
		}
	} 
	
	/*
	 *  brief : 서버 연결
	 */
	
	class ConnectClientTask extends AsyncTask<Void, Void, Void> 
	{
		String serverIP;
		int port;
		
		ConnectClientTask(String ip, int port)
		{
			serverIP = ip;
			this.port = port;
		}
		
		/**
		 * Runs off the UI thread, so clientConnectFail and clientConnectComplete are also called
		 * from this background thread. The socket field is assigned only on success.
		 */
		protected Void doInBackground(Void... backgroundParameter) 
		{	
			try 
			{
				m_socketClientTcp = new Socket(serverIP, port);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				errorLog("MUSocket -> connectServer - Socket");
				clientConnectFail();
				return null;
			}
			clientConnectComplete();
			return null;
		}
	}
	
	/**
	 * Always returns true at once. The outcome arrives later through clientConnectComplete or
	 * clientConnectFail, and isConnect stays false until then.
	 */
	public boolean connectClient(String serverIP, int port)
	{
		Void[] dummyparam = new Void[0];
		new ConnectClientTask(serverIP, port).execute(dummyparam);
		
		return true;
	}
	
	public void disconnectClient()
	{
		try
		{
			if(m_socketClientTcp != null)
			{
				m_socketClientTcp.close();
				m_socketClientTcp = null;
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			errorLog("MUSocket -> disconnectClient - close");
		}
	}
	
	/**
	 * Starts the transfer and returns at once. The end is signalled by zipSendComplete, and the
	 * transfer uses the client connection, so connectClient must have completed first.
	 */
	public boolean fileTransfer(String fileName, String filePath)
	{
		thread_fileTransfer thread = new thread_fileTransfer(fileName, filePath);
		thread.start();
		return true;
	}
	
	/**
	 * Both hooks do nothing here; a subclass may override them.
	 */
	public void fileTransferStart(MUSocketProtocol.BasePacket basePacket, Socket sockClient, String folderpath)
	{
	}
	
	public void fileTransferReq(MUSocketProtocol.BasePacket basePacket, Socket sockClient)
	{
	}
	
	/*
	 *  brief : 데이터 전송/수신 후 데이터 꺼내기
	 */
	
	public abstract void recvComplete(MUSocketProtocol.BasePacket basePacket, Socket sockClient);

	/**
	 * Index access to m_arrayPacket; valid indexes run from 0 to getPacketCount() - 1, and
	 * ArrayList throws outside that range.
	 */
	public int getPacketCount()
	{
		return m_arrayPacket.size();
	}
	
	public MUSocketProtocol.BasePacket getPacketAtIndex(int index)
	{
		return m_arrayPacket.get(index);
	}
	
	public void removePacketAtIndex(int index)
	{
		m_arrayPacket.remove(index);
	}
	
	// brief : 현재 서버의 IP를 담은 배열 반환
	public ArrayList<MUSocketProtocol.AdvertiseIP> getServerArray()
	{
		// Returns the live list, which the refresh timer thread may clear at any time, not a copy.
		return m_arrayServer;
	}
	
	// brief : 현재 서버의 IP 갯수 반환
	public int getServerCount()
	{
		return m_arrayServer.size();
	}
	
	// brief : 서버의 IP 반환
	public MUSocketProtocol.AdvertiseIP getServerAtIndex(int index)
	{
		return m_arrayServer.get(index);
	}	
	
	// brief : 현재 접속 클라이언트 갯수 반환
	public int getClientCount()
	{
		return m_arrayClient.size();
	}
		
	public abstract void zipSendComplete();
	
	/*
	 * brief : 접속 / 연결 차단
	 */
	public abstract void clientAcceptComplete();
	public abstract void clientConnectComplete();
	public abstract void clientConnectFail();
	
	public abstract void clientCutComplete();

	/*
	 * brief : error log
	 */
	void errorLog(String string)
	{
		// ANDs the current level with each flag. LEVEL3 (3 & 1 = 1) writes the debug log, LEVEL2
		// (2 & 1 = 0) does not, and LEVEL0 passes neither check.
		if((m_eSocketLogLevel.getValue() & eSOCKET_LOG_LEVEL.SOCKET_LOG_LEVEL1.getValue()) == eSOCKET_LOG_LEVEL.SOCKET_LOG_LEVEL1.getValue())
			Log.d("kmi", string);
		if((m_eSocketLogLevel.getValue() & eSOCKET_LOG_LEVEL.SOCKET_LOG_LEVEL2.getValue()) == eSOCKET_LOG_LEVEL.SOCKET_LOG_LEVEL2.getValue())
		{
			
		}
	}

	/*
	 * brief : Thread 서버 개방
	 */
	class thread_accept extends Thread
	{
		ServerSocket	socket;
		
		thread_accept(ServerSocket socket)
		{
			this.socket	= socket;
		}
		
		public void run()
		{

			// Loops until accept throws, which is how stopServer ends this thread.
			while(true)
			{	
				try 
				{
					Socket clientSocket = socket.accept();
					// The callback fires before the socket is added, so inside
					// clientAcceptComplete getClientCount does not yet include the new client.
					clientAcceptComplete();
					m_arrayClient.add(clientSocket);
					
					thread_recvPacket thread = new thread_recvPacket(clientSocket);
					thread.start();
				} 
				catch (IOException e) 
				{
					// Any accept failure tears the server down, including the failure caused by
					// stopServer closing the socket.
					e.printStackTrace();	
					errorLog("MUSocket -> thread_accept - accept");
					stopServer();
					break;
				}
			}
		}
	}
	
	/*
	 * brief : Thread 수신받기
	 */
	class thread_recvPacket extends Thread
	{
		Socket	socket;
		
		thread_recvPacket(Socket socket)
		{
			this.socket	= socket;
		}
				
		public void run()
		{
			try 
			{
				InputStream in = socket.getInputStream();
				
				// Each accepted connection carries exactly one packet, which is read here and then
				// closed in the finally block. The header is read first, then the rest of the
				// PacketSize it declares.
				byte[] msgBuf = new byte[MUSocketProtocol.BasePacket.SuperGetSize()];
				
                int readSize = in.read(msgBuf, 0, MUSocketProtocol.BasePacket.SuperGetSize());
				if(readSize < 0)
				{
					// 데이터 크기가 0보가 작으면 모듈문제.
					return;
				}
				

				// When the first read already filled the header, this asks for 0 bytes, and
				// InputStream.read then returns 0 without blocking. Otherwise it tops up the
				// header once.
				int readflag = in.read(msgBuf, readSize, msgBuf.length - readSize) ;	   
				if(readflag < 0)
				{
					// 클라이언트가 접속 끊음.
					return;
				}
				
				int total = readSize + readflag;
				int packetSize = new MUSocketProtocol.BasePacket(msgBuf).PacketSize;
				// Grows the buffer to the declared size and keeps reading until it is full or the
				// stream ends. For example, with an 8-byte header and a PacketSize of 20, up to 12
				// more bytes are read, and a short total lets recvRawData reject the packet.
				if(packetSize > msgBuf.length)
				{
					msgBuf = Arrays.copyOf(msgBuf, packetSize);
					while(total < packetSize && (readflag = in.read(msgBuf, total, packetSize - total)) > 0)
						total += readflag;
				}
				
				MUSocketProtocol.BasePacket basePacket = recvRawData(msgBuf, total);
				// A cut-short packet, a test packet or an unknown ID parses to null.
				if(basePacket != null)
					recvComplete(basePacket, socket);
				
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				errorLog("MUSocket -> thread_recvPacket - read");
			}
			finally
			{
				try 
				{
					socket.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					errorLog("MUSocket -> thread_recvPacket - close");
				}
				// Runs on every path, including the early returns, so m_arrayClient only lists
				// connections still being read.
				m_arrayClient.remove(socket);
			}
		}
	}
	
	/*
	 * brief : Thread 파일보내기
	 */
	class thread_fileTransfer extends Thread
	{
		String fileName;
		String filePath;
		
		thread_fileTransfer(String szFileName, String szFilePath)
		{
			fileName 		= szFileName;
			filePath 		= szFilePath;
		}
				
		/**
		 * Sends in stop-and-wait fashion. After the start packet and after each chunk, a reply of
		 * up to 1024 bytes must arrive on the client socket before the next send, and its content
		 * is ignored.
		 */
		public void run()
		{
			try
			{
				File file = new File(filePath);
				int fSize = (int) file.length();
				byte[] Buf = new byte[MUSocketProtocol.MAX_FILE_TRANSFER_CHUNK];
				int totalSize = 0;
				
			    // 1. 파일 시작 패킷 전송(파일 이름)
				MUSocketProtocol.FileTransferStart Req = new MUSocketProtocol.FileTransferStart();
				BaseCommon.arraycopy(fileName.getBytes(), Req.szFileName);
				sendPacket(Req.getBuffer().array());
			    
			    byte[] tmp = new byte[1024];
			    recvPacket(tmp, 1024, m_socketClientTcp);
			    
			    InputStream ios = new FileInputStream(file.getPath());
			    for (;;)
			    {
			    	// 2. 스트림 형식으로 데이터 끝 낼 때까지 전송
		            int readSize = ios.read(Buf) ;
		            if(readSize == -1)
		            	break;
		 
		        	MUSocketProtocol.FileTransferReq ReqPacket = new MUSocketProtocol.FileTransferReq();
		        	totalSize += readSize;
		        	// End is set once the running total reaches the file length. For example, a
		        	// file of two and a half chunks goes out as three packets, with End = 1 only
		        	// on the third.
		        	if (totalSize == fSize) 
		            {
		        		ReqPacket.End = 1;
		            }
		        	BaseCommon.arraycopy(Buf, ReqPacket.szDataChunk);
		        	// DataSize tells the receiver how much of the chunk is real; the final chunk
		        	// is usually shorter than the buffer, and the rest of the buffer is left over
		        	// from the previous read.
		        	ReqPacket.DataSize = (short) readSize;
		            
		            sendPacket(ReqPacket.getBuffer().array());			    
				    recvPacket(tmp, 1024, m_socketClientTcp);
			    }
			    
			    // Fires after the last acknowledgement has been read, but before the file stream
			    // is closed.
			    zipSendComplete();
			    
			    ios.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				errorLog("MUSocket -> thread_fileTransfer - read");
			}
		}
	}
}
