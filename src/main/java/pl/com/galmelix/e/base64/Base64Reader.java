/*
 * Filters characters from an underlying Reader down to the base64 alphabet and the '=' pad,
 * dropping line breaks and everything else. Characters are read in blocks of up to 49152 into a
 * ReaderCharBuffer. read then copies only the accepted ones into the caller's array, refilling
 * until the request is met or the source ends. A stream is also accepted and is wrapped in an
 * InputStreamReader with the platform default charset.
 */
package pl.com.galmelix.e.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import pl.com.galmelix.util.ParameterValidator;

public class Base64Reader extends Reader {
  /**
   * Messages for the null checks in both constructors and for the exception thrown by mark.
   */
  private static final String[] STRINGS;

  static {
    String[] strings = new String[3];
    strings[0] = decrypt("");
    strings[1] = decrypt("");
    strings[2] = decrypt("");
    STRINGS = strings;
  }

  private Reader reader;
  private byte[] decodeTable;
  private ReaderCharBuffer charBuffer;

  public Base64Reader(InputStream stream)
  {
    this.reader = null;
    this.decodeTable = null;
    this.charBuffer = new ReaderCharBuffer(this, 49152);

    ParameterValidator.assertNotNull(STRINGS[2], stream);

    this.reader = new InputStreamReader(stream);

    this.decodeTable = Base64.getDecodeTable();
  }

  public Base64Reader(Reader reader)
  {
    this.reader = null;
    this.decodeTable = null;
    this.charBuffer = new ReaderCharBuffer(this, 49152);

    ParameterValidator.assertNotNull(STRINGS[1], reader);

    this.reader = reader;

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
          key = 23;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 36;
          break;
        default:
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private boolean isBase64Char(int ch)
  {
    boolean flag = Flags.enabled;

    if (flag) {
      return (ch & 1) != 0;
    }
    // The range check keeps ch within ASCII before it indexes the decode table. A negative table
    // entry marks a non-alphabet character, and 61 is '='.
    if ((ch >= 0) && (ch <= 127)) {
      // alphabet characters and the '=' padding
      return (this.decodeTable[ch] >= 0) || (ch == 61);
    }
    return false;
  }

  public void close() throws IOException
  {
    // Returns quietly when no reader was set.
    if (!Flags.enabled && this.reader == null) {
      return;
    }
    this.reader.close();
  }

  public void mark(int readAheadLimit) throws IOException
  {
    throw new RuntimeException(STRINGS[0]);
  }

  public boolean markSupported() {
    return false;
  }

  public boolean ready() throws IOException
  {
    return this.reader.ready();
  }

  public int read(char[] chars, int off, int len)
    throws IOException
  {
    boolean flag = Flags.enabled;
    int i = 0;

    // Loops because one block may hold fewer accepted characters than requested, for example a
    // block made mostly of line breaks.
    while (true) {
      if (i >= len) {
        return i;
      }
      int j = this.charBuffer.available();

      if (flag) {
        if (j >= len) {
          continue;
        }
        return this.charBuffer.available();
      }

      if (j <= 0) {
        // The block is refilled only once it is fully drained. setLimit(j - 1) makes the limit the
        // last valid index; on end of stream (j = -1) the limit becomes -2, which available()
        // treats as empty.
        j = this.reader.read(this.charBuffer.getBuffer());

        this.charBuffer.setPosition(0);
        this.charBuffer.setLimit(j - 1);

        if (j <= 0) {
          // Returns the characters collected so far, or -1 if there were none.
          return i == 0 ? -1 : i;
        }
      }

      // copy only base64 characters, skipping everything else
      while ((i < len) && (this.charBuffer.available() > 0)) {
        int k = this.charBuffer.read();

        if (isBase64Char(k)) {
          chars[(off + i)] = (char)k;

          i++;
        }
      }
    }
  }
}
