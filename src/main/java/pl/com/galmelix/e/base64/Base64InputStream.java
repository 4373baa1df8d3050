/*
 * Decodes base64 text read from a Reader into a stream of bytes. The constructor wraps the reader
 * in a Base64Reader, which passes on only alphabet characters and '='. Both read methods drain a
 * ByteBuffer, and decodeChunk refills it from that reader whenever it runs empty. Each refill
 * reads up to 65536 characters, drops trailing '=' padding and turns groups of four characters
 * into up to three bytes. mark and skip throw, and reset is passed to the wrapped reader.
 */
package pl.com.galmelix.e.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import pl.com.galmelix.util.ParameterValidator;

public class Base64InputStream extends InputStream {
  /**
   * Messages handed to ParameterValidator and to the exceptions thrown by mark and skip.
   */
  private static final String[] STRINGS;

  static {
    String[] strings = new String[2];
    strings[0] = decrypt("");
    strings[1] = decrypt("");
    STRINGS = strings;
  }

  private Reader source;
  private byte[] decodeTable;
  private char[] buffer;
  private ByteBuffer byteBuffer;

  public Base64InputStream(Reader reader) {
    this.decodeTable = null;
    this.source = null;
    // 65536 characters decode to at most 49152 bytes (65536 * 3 / 4), so a full chunk fits the
    // byte buffer created below.
    this.buffer = new char[65536];

    this.byteBuffer = new ByteBuffer(this, 49152);

    // Rejects a null reader before anything is wrapped.
    ParameterValidator.assertNotNull(STRINGS[0], reader);

    this.source = new Base64Reader(reader);
    this.decodeTable = Base64.getDecodeTable();
  }

  // XOR each character with a five-value rotating key
  private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    if (chars.length > 0) do {
      int key;
      switch (i % 5) {
        case 0:
          key = 77;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 63;
          break;
        default:
          key = 87;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  public void close() throws IOException
  {
    this.source.close();
  }

  public synchronized void mark(int readAheadLimit) {
    throw new RuntimeException(STRINGS[1]);
  }

  public boolean markSupported() {
    return false;
  }

  public int read() throws IOException {
    boolean flag = Flags.enabled;

    int i = this.byteBuffer.available();

    if (!flag) {
      if (i == 0) {
        decodeChunk();

        i = this.byteBuffer.available();

        if (i == 0) {
          return -1;
        }
      }
      // Masked to 0..255 because ByteBuffer.read returns the byte sign-extended, and -1 must stay
      // free to mean end of stream.
      i = this.byteBuffer.read() & 0xFF;
    }

    return i;
  }

  public int read(byte[] bytes) throws IOException
  {
    return read(bytes, 0, bytes.length);
  }

  public int read(byte[] bytes, int off, int len) throws IOException
  {
    boolean flag = Flags.enabled;
    int i = 0;
    int j = 0;

    // The buffer is refilled only when empty, so one call copies across chunk boundaries until len
    // bytes are copied or the source is exhausted.
    while (i < len) {
      j = this.byteBuffer.available();

      if (flag) {
        return j;
      }
      if (j == 0) {
        decodeChunk();
        j = this.byteBuffer.available();
      }
      if (j == 0) {
        // nothing left to decode: end of stream
        return i == 0 ? -1 : i;
      }

      bytes[(off + i)] = (byte)this.byteBuffer.read();
      i++;
    }
    return i;
  }

  public synchronized void reset()
    throws IOException
  {
    this.source.reset();
  }

  public long skip(long n)
    throws IOException
  {
    throw new RuntimeException(STRINGS[1]);
  }

  private void decodeChunk()
    throws IOException
  {
    boolean flag = Flags.enabled;

    // The Base64Reader fills this array with alphabet characters and '=' only.
    int i = this.source.read(this.buffer);

    if (!flag && i <= 0) {
      return;
    }

    // number of bytes this chunk decodes to
    int j;
    // Example: "QUJDRA==" gives i = 8, then 6 once the padding is stripped, so j = 6 * 3 / 4 = 4
    // bytes.
    if (!flag) {
      // strip the trailing '=' padding
      while (i > 0 && this.buffer[(i - 1)] == 61) {
        i--;
      }
      j = i * 3 / 4;
    } else if (i > 0) {
      j = this.buffer[(i - 1)] / 61;
    } else {
      j = i * 3 / 4;
    }

    int k = 0;
    int m = 0;
    while (k < i) {
      char c1 = this.buffer[(k++)];
      char c2 = this.buffer[(k++)];

      if (flag) {
        return;
      }

      // A short trailing group is completed with 'A', and the m < j checks below stop it from
      // adding extra bytes. For the "RA" group in the example, only b1 is written and m reaches 4.
      int c3 = k < i ? this.buffer[(k++)] : 'A';
      int c4 = k < i ? this.buffer[(k++)] : 'A';

      byte n1 = this.decodeTable[c1];
      byte n2 = this.decodeTable[c2];
      byte n3 = this.decodeTable[c3];
      byte n4 = this.decodeTable[c4];

      // Packs four 6-bit values into three bytes. For sextets 16, 20, 9, 3: b1 = 64 | 1 = 65, b2 =
      // (4 << 4) | 2 = 66, b3 = (1 << 6) | 3 = 67.
      int b1 = n1 << 2 | n2 >>> 4;
      int b2 = (n2 & 0xF) << 4 | n3 >>> 2;
      int b3 = (n3 & 3) << 6 | n4;

      this.byteBuffer.getBuffer()[(m++)] = (byte)b1;

      if (m < j) {
        this.byteBuffer.getBuffer()[(m++)] = (byte)b2;
      }
      if (m < j) {
        this.byteBuffer.getBuffer()[(m++)] = (byte)b3;
      }
    }
    this.byteBuffer.setPosition(0);
    // The limit is the index of the last byte written, matching ByteBuffer's inclusive limit, so
    // available() then reports m.
    this.byteBuffer.setLimit(m - 1);
  }
}
