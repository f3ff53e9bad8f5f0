/*
 * Fixed-size byte buffer for building and reading packets whose numeric fields are fixed-width
 * ASCII decimal text. Each write copies into buffer at an explicit offset and moves index to the
 * end of what was written, so appendBytes continues from the last write. readInt also moves index
 * past the field it parses.
 */
package com.zenvotro.checkexpertplus.update;

public class PacketBuffer
{
	private byte[] buffer = null;
	private int index = 0;

	public PacketBuffer(int sendBufferSize)
	{
		buffer = new byte[sendBufferSize];
	}

	public PacketBuffer(int sendBufferSize, String label)
	{
		this(sendBufferSize);
		setLabel(label);
	}

	public PacketBuffer(String label)
	{
		setLabel(label);
	}

	public void appendBytes(int len, byte[] value, int string_offset)
	{
		writeBytesAt(index, len, value, string_offset);
	}

	public byte[] getBuffer()
	{
		return buffer;
	}

	public int readInt(int offset, int length)
	{
		String s;
		int i = offset + length;
		try
		{
			// index moves past the field before parsing, so it advances even when the text does
			// not parse and 0 is returned.
			index = i;
			s = new String(buffer, offset, length);
			return Integer.parseInt(s);
		} catch (Exception localException)
		{
			// unparsable field reads as 0
		}
		return 0;
	}

	public int getPosition()
	{
		return index;
	}

	public void setBuffer(byte[] buffer)
	{
		this.buffer = buffer;
	}

	public void setLabel(String label)
	{
	}

	public void writeBytesAt(int offset, int len, byte[] value, int string_offset)
	{
		System.arraycopy(value, string_offset, buffer, offset, len);
		index = (offset + len);
	}

	public void writeZeroPaddedInt(int offset, int outlen, int value)
	{
		int j = 0;
		String loc_replyLen = String.valueOf(value);
		// k is the number of '0' bytes (48) that lead the field; for example, outlen 5 and value
		// 42 give k 3 and the bytes "00042".
		int k = outlen - loc_replyLen.length();
		for (int i = 0; i < k; i++)
		{
			buffer[offset + j] = 48;
			j++;
		}
		// digits fill the rest of the field; a longer value is cut to outlen characters
		for (int i = 0; j < outlen; i++)
		{
			buffer[offset + j] = (byte) loc_replyLen.charAt(i);
			j++;
		}
		index = (offset + outlen);
	}
}
