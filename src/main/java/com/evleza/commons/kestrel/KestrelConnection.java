/*
 * Speaks Kestrel's memcache-style text protocol over one TCP socket. setData writes a set header,
 * the payload and a CRLF, then reads one reply line; _getData writes get, parses the VALUE header,
 * reads exactly the announced byte count and consumes the trailing lines. Both first reconnect
 * when the connected flag is down. An I/O failure in write, readline or the value read closes the
 * socket and streams and clears the flag, so the next call opens a fresh connection. The string
 * methods encode and decode with gbk.
 */
package com.evleza.commons.kestrel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class KestrelConnection {

	private static Logger logger = Logger.getLogger(KestrelConnection.class);

	public static final String NETASCII_EOL = "\r\n";
	protected Socket _socket_ = null;
	/**
	 * Never assigned in this class, so it stays 0, which setSoTimeout treats as no timeout; reads
	 * then block until data arrives or the socket closes.
	 */
	protected int _timeout_;
	protected boolean _isConnected_ = false;
	/**
	 * Guards only disconnect; connect and the I/O methods lock the instance itself instead.
	 */
	protected Object _isConnectedObj_ = new Object();
	protected String _defaultIP_;
	protected int _defaultPort_;
	protected InputStream _input_;
	protected OutputStream _output_;

	public KestrelConnection(String ip, int port) {
		_defaultIP_ = ip;
		_defaultPort_ = port;
		_input_ = null;
		_output_ = null;
	}

	/**
	 * The flag becomes true only after both streams are obtained; each failure sets it false and
	 * is rethrown as KestrelException without its cause.
	 */
	public synchronized void connect() throws KestrelException {
		try {
			logger.info("Connecting to " + _defaultIP_ + ":" + _defaultPort_ + " ... ");
			_socket_ = new Socket(_defaultIP_, _defaultPort_);
			_socket_.setSoTimeout(_timeout_);
			// Disables Nagle's algorithm, so each small command write goes out at once instead of
			// waiting to be combined with later data.
			_socket_.setTcpNoDelay(true);
			_input_ = _socket_.getInputStream();
			_output_ = _socket_.getOutputStream();
			_isConnected_ = true;
			logger.info("Connected.");
		} catch (UnknownHostException e) {
			logger.info("unknown hosts in connect: " + this.getClass());
			_isConnected_ = false;
			throw new KestrelException("unknown hosts in connect");
		} catch (SocketException e) {
			logger.info("socket exception in connect: " + this.getClass());
			_isConnected_ = false;
			throw new KestrelException("socket exception");
		} catch (IOException e) {
			logger.info("io exception in connect: " + this.getClass());
			_isConnected_ = false;
			throw new KestrelException("io exception");
		}
	}

	/**
	 * Simply calls connect; in the shown callers it runs only after the flag is already false.
	 */
	public void reconnect() throws KestrelException {
		connect();
	}

	/**
	 * Does nothing when already disconnected. Otherwise it closes the socket and then both
	 * streams, ignoring close errors, and nulls them; a later write or read then hits a
	 * NullPointerException, which write and readline turn into KestrelException.
	 */
	public void disconnect() {
		synchronized (_isConnectedObj_) {
			if (!_isConnected_) {
				return;
			}
			logger.info("Disconnecting ...");
			try {
				_socket_.close();
			} catch (IOException e) {
			}
			_socket_ = null;
			try {
				_input_.close();
			} catch (IOException e) {
			}
			_input_ = null;
			try {
				_output_.close();
			} catch (IOException e) {
			}
			_output_ = null;
			_isConnected_ = false;
		}
	}

	public boolean isConnected() {
		return _isConnected_;
	}

	/**
	 * Unlike write, an I/O failure here only disconnects and is not rethrown.
	 */
	public synchronized void flush() throws KestrelException {
		try {
			_output_.flush();
		} catch (IOException e) {
			logger.info("io exception in flush : " + this.getClass());
			disconnect();
		}
	}

	/**
	 * Also catches NullPointerException because _output_ is null before connect and after
	 * disconnect; both failure kinds disconnect first, so the next setData or _getData reconnects.
	 */
	private void write(byte[] buffer) throws KestrelException {
		int length = buffer.length;
		try {
			_output_.write(buffer, 0, length);
		} catch (IOException e) {
			logger.info("io exception in write : " + this.getClass());
			disconnect();
			throw new KestrelException("io exception in write");
		} catch (NullPointerException e) {
			logger.info("null point exception in write : " + this.getClass());
			disconnect();
			throw new KestrelException("null point exception in write.");
		}
	}

	/**
	 * Reads one byte at a time up to LF or end of stream and drops CR, so "END\r\n" yields "END".
	 * At end of stream it returns whatever was read, possibly empty. Each byte becomes one char.
	 */
	private String readline() throws KestrelException {
		String out = "";
		boolean done = false;
		while (!done) {
			try {
				int ch = _input_.read();
				if (ch < 0 || ch == 10) {
					done = true;
				} else if (ch != 13) {
					out += (char) ch;
				}
			} catch (IOException e) {
				logger.info("io exception in readline : " + this.getClass());
				disconnect();
				throw new KestrelException("io exception in readline");
			} catch (NullPointerException e) {
				logger.info("null point exception in readline : " + this.getClass());
				disconnect();
				throw new KestrelException("null point exception in readline");
			}
		}
		return out;
	}

	public void set(String poolname, String value) throws KestrelException {
		set(poolname, value, 0);
	}

	/**
	 * gbk encoding failure is printed and swallowed, so nothing is sent and the caller sees no
	 * error.
	 */
	public void set(String poolname, String value, int expiry)
			throws KestrelException {
		try {
			setData(poolname, value.getBytes("gbk"), expiry);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setData(String poolname, byte[] buffer) throws KestrelException {
		setData(poolname, buffer, 0);
	}

	/**
	 * For 5 payload bytes on queue q with expiry 0, the header is "set q 0 0 5". The single reply
	 * line is read to keep the stream aligned, but its content is not checked.
	 */
	public synchronized void setData(String poolname, byte[] buffer, int expiry)
			throws KestrelException {
		if (!isConnected()) {
			reconnect();
		}
		if (isConnected()) {
			write(("set " + poolname + " 0 " + expiry + " " + buffer.length + NETASCII_EOL).getBytes());
			write(buffer);
			write(NETASCII_EOL.getBytes());
			readline();
		} else {
			throw new KestrelException("is not connected");
		}

	}

	/**
	 * An "END" line means the queue is empty and yields a zero-length array, which get turns into
	 * an empty string.
	 */
	protected synchronized byte[] _getData(String poolname)
			throws KestrelException {
		if (!isConnected()) {
			reconnect();
		}
		if (isConnected()) {
			write(("get " + poolname + NETASCII_EOL).getBytes());
			String line = readline();
			if (line.equals("END")) {
				return new byte[0];
			}
			if (!line.startsWith("VALUE ")) {
				this.disconnect();
				throw new KestrelException("error pattern: " + line);
			}
			// A header such as "VALUE q 0 5" splits into four parts, and the last one gives 5
			// bytes to read. Any other shape disconnects, since the stream position is then
			// unknown.
			String[] elements = line.split(" ");
			if (elements.length != 4) {
				this.disconnect();
				throw new KestrelException("error pattern: " + line);
			}
			int length = Integer.parseInt(elements[3]);
			byte[] buffer = new byte[length];
			int remain = length;
			// read may return fewer bytes than asked, so the offset advances each pass; reading 5
			// bytes as 3 then 2 fills offsets 0 to 2, then 3 to 4.
			while (remain != 0) {
				try {
					int len = _input_.read(buffer, length - remain, remain);
					// stream closed before the whole value arrived
					if (len < 0) {
						disconnect();
						throw new KestrelException("io exception in getData");
					}
					remain -= len;
				} catch (IOException e) {
					logger.info("io exception in getData : " + this.getClass());
					disconnect();
					throw new KestrelException("io exception in getData");
				} catch (NullPointerException e) {
					logger.info("null point exception in readline : " + this.getClass());
					disconnect();
					throw new KestrelException("null point exception in getData");
				}
			}
			// The first readline consumes the CRLF after the data and the second consumes the END
			// line, leaving the stream at the next reply.
			readline();
			readline();
			return buffer;
		} else {
			throw new KestrelException("is not connected");
		}

	}

	/**
	 * Decodes with gbk and returns null only when that charset is unsupported.
	 */
	public String get(String poolname) throws KestrelException {
		try {
			return new String(_getData(poolname), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] getData(String poolname) throws KestrelException {
		return _getData(poolname);
	}
}
